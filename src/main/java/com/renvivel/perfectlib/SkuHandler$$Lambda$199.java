/*
 * Stateless Function of the com.google.common.base kind, not the reactive one, mapping a
 * SkuGuidsResponse.StoreItem to the result of SkuHandler.access$48900; its apply declares no
 * checked exception.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.SkuGuidsResponse;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class SkuHandler$$Lambda$199 implements Function {
    private static final SkuHandler$$Lambda$199 instance = new SkuHandler$$Lambda$199();

    private SkuHandler$$Lambda$199() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return SkuHandler.access$48900((SkuGuidsResponse.StoreItem) obj);
    }
}
