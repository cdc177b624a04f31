/*
 * RxJava flatMap function that expands one ProductMask from the server into a stream of
 * ProductMaskDetail records, one per item guid in its mask. Each guid passes through a
 * ProductMaskDetailMapper, which copies the mask's product guid and timestamp and adds the feature
 * type given to of. Every record emitted for one mask therefore shares those three values.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.ProductMaskByGuidsResponse;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.ObservableSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class ProductMaskDetailFlatMapper implements Function<ProductMaskByGuidsResponse.ProductMask, ObservableSource<ProductMaskDetail>> {

    public static Function<ProductMaskByGuidsResponse.ProductMask, ObservableSource<ProductMaskDetail>> of(String featureType) {
        return new ProductMaskDetailFlatMapper(featureType);
    }

    private final String featureType;

    private ProductMaskDetailFlatMapper(String featureType) {
        this.featureType = featureType;
    }

    @Override
    public ObservableSource<ProductMaskDetail> apply(ProductMaskByGuidsResponse.ProductMask networkDetail) throws Exception {
        // A mask with no item guids yields an empty stream and adds nothing to the flattened list.
        return Observable.fromIterable(networkDetail.getMask().getItemGuids())
                .map(ProductMaskDetailMapper.of(networkDetail, featureType));
    }
}
