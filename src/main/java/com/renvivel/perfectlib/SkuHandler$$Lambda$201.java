/*
 * Stateless Function of the com.google.common.base kind, mapping a
 * GenericStoreItemListResponse.StoreItem to the result of SkuHandler.access$48300; every
 * lambdaFactory$ call returns one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.GenericStoreItemListResponse;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class SkuHandler$$Lambda$201 implements Function {
    private static final SkuHandler$$Lambda$201 instance = new SkuHandler$$Lambda$201();

    private SkuHandler$$Lambda$201() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return SkuHandler.access$48300((GenericStoreItemListResponse.StoreItem) obj);
    }
}
