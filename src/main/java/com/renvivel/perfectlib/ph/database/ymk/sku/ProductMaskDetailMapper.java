/*
 * RxJava map function that turns one SKU guid into a ProductMaskDetail. It takes the product guid
 * and last-modified time from the ProductMask it was created with, and the feature type from its
 * factory argument. ProductMaskDetailFlatMapper creates one mapper per mask and applies it to each
 * of that mask's item guids.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskByGuidsResponse;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class ProductMaskDetailMapper implements Function<String, ProductMaskDetail> {

    public static Function<String, ProductMaskDetail> of(
            ProductMaskByGuidsResponse.ProductMask networkDetail, String featureType) {
        return new ProductMaskDetailMapper(networkDetail, featureType);
    }

    private final ProductMaskByGuidsResponse.ProductMask networkDetail;
    private final String featureType;

    private ProductMaskDetailMapper(ProductMaskByGuidsResponse.ProductMask networkDetail, String featureType) {
        this.networkDetail = networkDetail;
        this.featureType = featureType;
    }

    @Override
    public ProductMaskDetail apply(String skuGuid) throws Exception {
        // A null product guid, SKU guid or featureType fails in the setters, and an empty one
        // fails in build(). Inside the Rx chain, either error ends the stream, and blockingGet in
        // fromNetworkList rethrows it.
        final ProductMaskDetail detail = ProductMaskDetail.builder()
                .setProductGuid(networkDetail.getProductGUID())
                .setSkuGuid(skuGuid)
                .setLastModified(networkDetail.getLastModified())
                .setFeatureType(featureType)
                .build();
        return detail;
    }
}
