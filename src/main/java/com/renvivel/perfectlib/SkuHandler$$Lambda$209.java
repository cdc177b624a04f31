/*
 * Stateless Function that converts a List into a SkuSetUnit through SkuSetUnit.fromList, with no
 * SkuHandler method involved; every lambdaFactory$ call returns one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.unit.sku.SkuSetUnit;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class SkuHandler$$Lambda$209 implements Function {
    private static final SkuHandler$$Lambda$209 instance = new SkuHandler$$Lambda$209();

    private SkuHandler$$Lambda$209() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return SkuSetUnit.fromList((List) obj);
    }
}
