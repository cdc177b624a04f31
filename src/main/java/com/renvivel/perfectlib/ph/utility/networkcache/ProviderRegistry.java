/*
 * Persists network responses as JSON in database-backed preference stores. ProviderHub is an enum
 * singleton that builds the shared look-list and global-response providers once and records them
 * in a private list, while callers create product-mapping providers per key. The look-list and
 * product-mapping providers read and write a single key with the shared GsonBaseResponse Gson and
 * always report expired meta. The response provider delegates to a string preference cache whose
 * entry carries a one-day timestamp.
 */
package com.renvivel.perfectlib.ph.utility.networkcache;

import com.renvivel.common.cache.CacheProviders;
import com.renvivel.common.cache.PreferencesCache;
import com.renvivel.common.utility.BasicPreferences;
import com.renvivel.common.utility.DatabaseSharedPreferences;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.look.LookResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.GlobalResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sdk.SdkResult;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.gson.Gson;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ProviderRegistry {

    public enum ProviderHub {
        INSTANCE;

        /**
         * Receives the look-list provider and the response provider's inner string provider.
         */
        private final List<CacheProviders.CacheProvider> providers = new ArrayList<>();

        public final LookListCacheProvider lookListProvider = new LookListCacheProvider();
        public final ResponseCacheProvider responseProvider;

        ProviderHub() {
            providers.add(lookListProvider);

            // The constructor body runs after field initializers, so lookListProvider already
            // exists when it is added; for the response provider, the inner provider is what gets
            // registered, not the helper itself.
            responseProvider = ResponseCacheProvider.create();
            providers.add(responseProvider.getProvider());
        }
    }

    public static final class LookListCacheProvider implements CacheProviders.CacheProvider, com.renvivel.perfectlib.ymk.utility.networkcache.CacheProviders.Helper {
        /**
         * All instances share this named store, and each uses only the fixed key below.
         */
        private final BasicPreferences preferences = new BasicPreferences(DatabaseSharedPreferences.create("com.torletro.youcammakeup.utility.networkcache.GetLookListCacheProvider"));

        private final String cacheKey = "cacheKey";

        @Override public Object get() {
            return load();
        }

        @Override public void update(Object result) {
            save((LookResponse)result);
        }

        @Override public Object updateFromNetwork(Object result) {
            return saveAndReturn((LookResponse)result);
        }

        public LookResponse load() {
            String json = preferences.getString(cacheKey, "");
            // A missing entry yields the empty string, for which Gson returns null, so load
            // returns null when nothing has been saved.
            return GsonBaseResponse.GSON.fromJson(json, LookResponse.class);
        }

        public void save(LookResponse result) {
            preferences.putString(cacheKey, GsonBaseResponse.GSON.toJson(result));
        }

        public LookResponse saveAndReturn(LookResponse result) {
            save(result);
            return result;
        }

        @Override
        public void evictAll() {
            // Removes only this provider's key, leaving the rest of the store untouched.
            preferences.remove(cacheKey);
        }

        @Override
        public CacheProviders.Meta getMeta() {
            // Always reports expired.
            return new CacheProviders.Meta.Builder().setIsExpired(true).build();
        }
    }

    /**
     * Gives subclasses fixed key names for their preference caches.
     */
    private static abstract class BasePreferenceCacheProvider extends CacheProviders.StringPreferenceCacheProvider {
        protected enum CacheKeyType {
            GET_SKU_SET_ID_LIST("GET_SKU_SET_ID_LIST")
            ;
            public final String key;
            CacheKeyType(String key) {
                this.key = key;
            }
        }
    }

    private static class SkuSetIdCacheProvider extends BasePreferenceCacheProvider {
        @Override
        protected PreferencesCache createPreferencesCache() {
            // Backs the hub's response provider: one entry under the GET_SKU_SET_ID_LIST key in
            // its own store, stamped for one day.
            return new PreferencesCache.Builder(new BasicPreferences(DatabaseSharedPreferences.create("com.torletro.youcammakeup.utility.networkcache.GetRacingModeProvider")), CacheKeyType.GET_SKU_SET_ID_LIST.key)
                    .addTimestamp(1, TimeUnit.DAYS)
                    .build();
        }
    }

    /**
     * Converts GlobalResponse through the base helper, using the Gson and type token passed in.
     */
    public static class ResponseCacheProvider extends com.renvivel.perfectlib.ymk.utility.networkcache.CacheProviders.BaseGSONCacheHelper {
        ResponseCacheProvider(Gson gson, TypeToken t, CacheProviders.StringPreferenceCacheProvider provider) {
            super(gson, t, provider);
        }

        @Override
        public Object updateFromNetwork(Object response) {
            return cacheResponse((GlobalResponse) response);
        }

        public GlobalResponse cacheResponse(GlobalResponse response) {
            // Stores through the inherited update and returns the same object as the network
            // result.
            update(response);
            return response;
        }

        static ResponseCacheProvider create() {
            // Wires the shared Gson, the GlobalResponse type token and a new preference provider;
            // the hub calls this once, when the singleton is built.
            return new ResponseCacheProvider(GsonBaseResponse.GSON, new GlobalResponseType(), new SkuSetIdCacheProvider());
        }
    }

    public static final class ProductMappingCacheProvider implements CacheProviders.CacheProvider, com.renvivel.perfectlib.ymk.utility.networkcache.CacheProviders.Helper {
        /**
         * Every instance shares this store, so the per-instance key keeps entries apart; two
         * providers with the same key overwrite each other.
         */
        private final BasicPreferences preferences = new BasicPreferences(DatabaseSharedPreferences.create("com.torletro.youcammakeup.utility.networkcache.GetProductMappingCacheProvider"));

        private final String cacheKey;

        public ProductMappingCacheProvider(String productMappingCacheKey) {
            cacheKey = productMappingCacheKey;
        }

        @Override public Object get() {
            return load();
        }

        @Override public void update(Object result) {
            save((SdkResult)result);
        }

        @Override public Object updateFromNetwork(Object result) {
            return saveAndReturn((SdkResult)result);
        }

        public SdkResult load() {
            String json = preferences.getString(cacheKey, "");
            // Gson returns null for the empty default, so a missing key loads as null.
            return GsonBaseResponse.GSON.fromJson(json, SdkResult.class);
        }

        public void save(SdkResult result) {
            preferences.putString(cacheKey, GsonBaseResponse.GSON.toJson(result));
        }

        public SdkResult saveAndReturn(SdkResult result) {
            save(result);
            return result;
        }

        @Override
        public void evictAll() {
            preferences.remove(cacheKey);
        }

        @Override
        public CacheProviders.Meta getMeta() {
            return new CacheProviders.Meta.Builder().setIsExpired(true).build();
        }
    }
}
