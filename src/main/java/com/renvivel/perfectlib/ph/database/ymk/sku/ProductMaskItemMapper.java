/*
 * RxJava map function that turns one server ProductEntry into a ProductMaskItem by calling
 * ProductMaskItem.fromNetwork with the feature type passed to of. fromNetworkList applies it to
 * each entry of a list.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskListResponse;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class ProductMaskItemMapper implements Function<ProductMaskListResponse.ProductEntry, ProductMaskItem> {

    public static Function<ProductMaskListResponse.ProductEntry, ProductMaskItem> of(String featureType) {
        return new ProductMaskItemMapper(featureType);
    }

    private final String featureType;

    private ProductMaskItemMapper(String featureType) {
        this.featureType = featureType;
    }

    @Override
    public ProductMaskItem apply(ProductMaskListResponse.ProductEntry networkItem) throws Exception {
        return ProductMaskItem.fromNetwork(networkItem, featureType);
    }
}
