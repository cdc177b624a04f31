/*
 * Combines two Maps into one result through SkuHandler.access$55300, exposed as a single shared
 * BiFunction with no fields.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.BiFunction;

import java.util.Map;

final class SkuHandler$$Lambda$165 implements BiFunction {
    private static final SkuHandler$$Lambda$165 instance = new SkuHandler$$Lambda$165();

    private SkuHandler$$Lambda$165() {
    }

    public static BiFunction getInstance() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.BiFunction
    public Object apply(Object obj, Object obj2) throws Exception {
        // Both inputs are cast to Map, and the first argument stays first in the call. A non-Map
        // input throws ClassCastException.
        return SkuHandler.access$55300((Map) obj, (Map) obj2);
    }
}
