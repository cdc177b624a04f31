package com.renvivel.perfectlib;

import android.text.TextUtils;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.mcsdk.ProductMappingDatabase;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuDao;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ymk.model.SkuBeautyMode;
import com.renvivel.thirdparty.io.reactivex.Completable;
import com.renvivel.thirdparty.io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * In mapping mode the app names products and SKUs by its own ids: a product (SKU record) by its
 * product id, a SKU item by its shade id. The pairs are kept in ProductMappingDatabase, per SKU
 * type.
 */
final class ProductMappingUtility {

    private static final String TAG = "ProductMappingUtility";

    private ProductMappingUtility() {
    }

    /**
     * The configuration's mapping mode; off before init.
     */
    static boolean isMappingEnabled() {
        final Configuration configuration = PerfectLib.configuration;
        return configuration != null && configuration.isMappingMode;
    }

    /**
     * An id that no mapping gave.
     */
    static boolean isUnmapped(final String id) {
        return TextUtils.isEmpty(id);
    }

    /**
     * Maps the GUIDs of one SKU type by the mappings stored for it, read once.
     */
    static SkuToProductMapperInterface getSkuToProductMapper(final SkuBeautyMode.FeatureType featureType) {
        final Map<String, String> productIds = new HashMap<>();
        final Map<String, String> skuIds = new HashMap<>();
        for (final ProductMappingDatabase.ProductMapping mapping : ProductMappingDatabase.getInstance().getByType(featureType.toString())) {
            productIds.put(mapping.getSkuGuid(), mapping.getProductId());
            skuIds.put(mapping.getSkuGuid() + "/" + mapping.getSkuItemGuid(), mapping.getShadetId());
        }
        return new SkuToProductMapperInterface() {
            @Override
            public String mapProduct(final String productGuid) {
                return productIds.get(productGuid);
            }

            @Override
            public String mapSku(final String productGuid, final String skuGuid) {
                return skuIds.get(productGuid + "/" + skuGuid);
            }
        };
    }

    /**
     * The mapping of a SKU item; the callable fails when there is none.
     */
    static Callable<ProductMappingDatabase.ProductMapping> getMappingCallable(final String productGuid, final String skuGuid) {
        return () -> ProductMappingDatabase.getInstance().findBySkuAndSkuItemGuid(productGuid, skuGuid).get();
    }

    /**
     * Product id to SKU (product) GUID, for the product ids that have a mapping.
     */
    static Map<String, String> mapProductIdsToSkuGuids(final List<String> productIds) {
        final Map<String, String> map = new HashMap<>();
        for (final ProductMappingDatabase.ProductMapping mapping : ProductMappingDatabase.getInstance().getByProductIds(productIds)) {
            map.put(mapping.getProductId(), mapping.getSkuGuid());
        }
        return map;
    }

    /**
     * In mapping mode, asks the server for the records of the stored SKUs of these types and
     * stores the product id of each and the shade id of each item. Does nothing otherwise.
     */
    static Completable updateMapping(final List<String> skuTypes) {
        if (!isMappingEnabled()) {
            return Completable.complete();
        }
        return Observable.fromIterable(skuTypes)
                .concatMapCompletable(skuType -> {
                    final List<String> skuGuids = SkuDao.getGuidsByFeatureType(YMKDatabase.getReadableDatabase(), skuType, false);
                    if (skuGuids.isEmpty()) {
                        return Completable.complete();
                    }
                    final boolean isBackground = SkuBeautyMode.FeatureType.BACKGROUND.toString().equals(skuType);
                    return (isBackground ? ApplyEffectUtility.queryBackgroundMetadata(skuGuids)
                            : ApplyEffectUtility.querySkuMetadata(skuGuids, SkuBeautyMode.FeatureType.getMakeupVersion(skuType)))
                            .doOnSuccess(metadataMap -> {
                                final List<ProductMappingDatabase.ProductMapping> mappings = new ArrayList<>();
                                for (final SkuRecord metadata : metadataMap.values()) {
                                    for (final SkuRecord.Item item : metadata.items) {
                                        mappings.add(new ProductMappingDatabase.ProductMapping(skuType, metadata.skuGUID,
                                                metadata.productId, item.itemGUID, item.shadeId));
                                    }
                                }
                                Log.d(TAG, "[updateMapping] type=" + skuType + ", mappings=" + mappings.size());
                                ProductMappingDatabase.getInstance().insertAll(mappings);
                            })
                            .ignoreElement();
                });
    }

    /**
     * Maps a product GUID and its SKU GUIDs to the ids the app knows them by.
     */
    interface SkuToProductMapperInterface {

        /**
         * Every GUID is its own id.
         */
        SkuToProductMapperInterface IDENTITY = new SkuToProductMapperInterface() {
            @Override
            public String mapProduct(final String productGuid) {
                return productGuid;
            }

            @Override
            public String mapSku(final String productGuid, final String skuGuid) {
                return skuGuid;
            }
        };

        /**
         * @return null when unmapped.
         */
        String mapProduct(String productGuid);

        String mapSku(String productGuid, String skuGuid);
    }
}
