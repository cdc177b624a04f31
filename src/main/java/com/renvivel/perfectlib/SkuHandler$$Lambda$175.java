/*
 * Maps each emitted List through SkuHandler.access$51500 using one shared Function instance with
 * no fields.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class SkuHandler$$Lambda$175 implements Function {
    private static final SkuHandler$$Lambda$175 instance = new SkuHandler$$Lambda$175();

    private SkuHandler$$Lambda$175() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // Returns the routine's result as is. A non-List input fails the cast with
        // ClassCastException.
        return SkuHandler.access$51500((List) obj);
    }
}
