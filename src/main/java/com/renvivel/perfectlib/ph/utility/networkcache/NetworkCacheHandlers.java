/*
 * Plugs cached network results into the cache strategy framework, where each handler pairs a
 * storage backend with an expiry answer (getCacheMeta), a read path (getFromCache) and a write
 * path (updateCache). The look-list, product-mapping and global-response handlers hand storage to
 * providers from ProviderRegistry; the look-list and response handlers share the singleton
 * ProviderHub instances. The shade-finder handler keeps results as JSON in its own
 * preference-backed provider. The makeup template handler reads and writes makeup entities in the
 * database and wipes stored items when the current language differs from the one recorded at the
 * last store.
 */
package com.renvivel.perfectlib.ph.utility.networkcache;

import android.text.TextUtils;

import com.renvivel.common.cache.CacheProviders;
import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.CacheStrategies;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.look.LookMetadataDao;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupEntity;
import com.renvivel.perfectlib.ph.database.ymk.makeup.MakeupItemDao;
import com.renvivel.perfectlib.ph.kernelctrl.networkmanager.task.MakeupItemData;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look.LookResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.GlobalResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sdk.SdkResult;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.shadefinder.recommend.ShadeRecommendResult;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.Value;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.kernelctrl.preference.PreferenceHelper;
import com.renvivel.perfectlib.ymk.utility.networkcache.DataHandlers;
import com.renvivel.thirdparty.com.google.common.util.concurrent.Futures;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NetworkCacheHandlers {

    /**
     * Every instance uses the one hub provider, so all of them read and write the same preference
     * entry.
     */
    static final class LookListDataHandler extends DataHandlers.BasicDataHandler<LookResponse, LookResponse, ProviderRegistry.LookListCacheProvider> {
        LookListDataHandler() {
            super(ProviderRegistry.ProviderHub.INSTANCE.lookListProvider);
        }

        @Override
        public CacheProviders.Meta getCacheMeta() {
            // Delegates to the provider, whose getMeta always builds an expired meta.
            return ProviderRegistry.ProviderHub.INSTANCE.lookListProvider.getMeta();
        }
    }

    static final class ProductMappingDataHandler extends DataHandlers.BasicDataHandler<SdkResult, SdkResult, ProviderRegistry.ProductMappingCacheProvider> {
        /**
         * Each instance gets a new provider bound to the given key, so different keys land under
         * separate entries of one shared preference store.
         */
        ProductMappingDataHandler(String cacheKey) {
            super(new ProviderRegistry.ProductMappingCacheProvider(cacheKey));
        }

        @Override public CacheProviders.Meta getCacheMeta() {
            // Built here rather than taken from the provider; it always reports expired.
            return new CacheProviders.Meta.Builder().setIsExpired(true).build();
        }
    }

    /**
     * Uses the hub's shared response provider, so storage follows that provider's Gson, type token
     * and one-day timestamped entry.
     */
    public static class ResponseDataHandler extends DataHandlers.GSONCacheDataHandler<GlobalResponse, GlobalResponse> {
        public ResponseDataHandler() {
            super(ProviderRegistry.ProviderHub.INSTANCE.responseProvider);
        }
    }

    /**
     * Keeps ShadeRecommendResult as a JSON string; every read and write goes through the provider
     * created for this instance.
     */
    public static final class ShadeFinderRecommendCacheHandler implements CacheStrategies.CacheHandler {
        private final Gson gson = GsonBaseResponse.GSON;
        private final CacheProviders.StringPreferenceCacheProvider provider = new ShadeFinderRecommendProvider(this);
        private final Type type = new ShadeFinderRecommendType(this).getType();

        @Override
        public Object updateCache(Object result) {
            return cache((ShadeRecommendResult) result);
        }

        @Override
        public CacheProviders.Meta getCacheMeta() {
            // Always reports expired.
            return new CacheProviders.Meta.Builder().setIsExpired(true).build();
        }

        @Override
        public ListenableFuture<ShadeRecommendResult> getFromCache() {
            final String json = provider.get();
            // An empty or null string means nothing is stored, so the future fails with
            // CacheMissingException without trying to parse.
            if (TextUtils.isEmpty(json)) {
                return Futures.immediateFailedFuture(new DataHandlers.CacheMissingException());
            }
            try {
                // A parse error, or a null parse result rejected by requireNonNull, becomes a
                // failed future instead of being thrown to the caller.
                return Futures.immediateFuture(Objects.requireNonNull((ShadeRecommendResult) gson.fromJson(json, type)));
            } catch (Throwable e) {
                return Futures.immediateFailedFuture(e);
            }
        }

        /**
         * Overwrites the stored JSON and returns the same object, which becomes updateCache's
         * result.
         */
        public ShadeRecommendResult cache(ShadeRecommendResult result) {
            provider.update(gson.toJson(result));
            return result;
        }
    }

    /**
     * Caches makeup metadata for a fixed set of GUID keys, in the look metadata table when
     * fromLocal is true and in the makeup item table otherwise.
     */
    public static class MakeupTemplateDataHandler extends CacheStrategies.DataHandler {

        /**
         * getFromCache counts a hit only when every key here has a stored row.
         */
        private final Collection<String> keys;
        private final boolean fromLocal;

        @Override
        public Object updateCache(Object getMakeupItemListResponse) {
            return storeMakeupItems((MakeupItemData) getMakeupItemListResponse);
        }

        MakeupTemplateDataHandler(Collection<String> keys, boolean fromLocal) {
            this.keys = Objects.requireNonNull(keys);
            this.fromLocal = fromLocal;
        }

        @Override
        public CacheProviders.Meta getCacheMeta() {
            // Always reports not expired.
            return new CacheProviders.Meta.Builder().setIsExpired(false).build();
        }

        @Override
        public ListenableFuture<List<MakeupEntity>> getFromCache() {

            // When the language recorded by storeMakeupItems differs from the current one (an
            // unset value compares as the empty string), every makeup item row is deleted; the
            // look metadata table is not cleared here.
            if (!PreferenceHelper.getString("MAKEUP_TEMPLATE_LANGUAGE","").equals(Value.getLanguage())){
                MakeupItemDao.deleteAll(YMKDatabase.getWritableDatabase());
            }

            // Ensure Network is enabled or not
            if (NetworkManager.isConnected())
            {
                // Reached only while connected; offline the method goes straight to a cache miss.
                List<MakeupEntity> metaDatas = new ArrayList<>();

                for (String key : keys) {
                    MakeupEntity metaData;
                    if (fromLocal)
                        metaData = LookMetadataDao.query(YMKDatabase.getReadableDatabase(), key);
                    else
                        metaData = MakeupItemDao.query(YMKDatabase.getReadableDatabase(), key);

                    // A key with no row is skipped, which leaves the list shorter than keys.
                    if (metaData != null)
                        metaDatas.add(metaData);
                }

                // With keys {a, b} and only a stored, the sizes are 1 and 2, so the call falls
                // through to a cache miss; an empty key collection matches with an empty list.
                if (metaDatas.size() == keys.size())
                    return Futures.immediateFuture(metaDatas);
            }

            return Futures.immediateFailedFuture(new DataHandlers.CacheMissingException());
        }

        /**
         * Throws on a null response or an empty metadata list, so nothing is written and the
         * recorded language stays as it was.
         */
        public List<MakeupEntity> storeMakeupItems(MakeupItemData itemData) {
            if (itemData == null)
            {
                throw new RuntimeException("getMakeupItemListResponse is null");
            }

            List<MakeupEntity> allMetaDatas = itemData.getMetadataList();

            if (MoreCollections.isEmpty(allMetaDatas))
            {
                throw new RuntimeException("Makeup item metadata list is empty");
            }

            for (MakeupEntity metaData : allMetaDatas)
            {
                // Only entries with status code 0 are persisted; null entries and other codes are
                // logged and skipped but stay in the returned list.
                if (metaData != null && metaData.getStatusCode() == 0){

                    if (fromLocal){
                        // The look table stores the entity's JSON text under its GUID.
                        LookMetadataDao.insertOrUpdate(YMKDatabase.getWritableDatabase(), metaData.getGuid(), metaData.toJson().toString());
                    }else {
                        MakeupItemDao.insertOrReplace(YMKDatabase.getWritableDatabase(), metaData.getGuid(), metaData);
                    }

                }else if(metaData == null){
                    Log.e("DataHandlers1", "Invalid MakeupItemMetadata. metadata=null");
                }else{
                    Log.e("DataHandlers1", "Invalid MakeupItemMetadata. Guid=" + metaData.getGuid() + ", StatusCode=" + metaData.getStatusCode());
                }
            }

            // Recording the current language lets the next getFromCache keep the stored rows.
            PreferenceHelper.putString("MAKEUP_TEMPLATE_LANGUAGE",Value.getLanguage());

            return allMetaDatas;
        }

        @Override
        public String toString() {
            return "[GetMKItemMetadataHandler" +
                    ", key:" + keys +
                    "]";
        }

    }

}
