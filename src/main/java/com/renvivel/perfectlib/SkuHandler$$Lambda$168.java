/*
 * Maps each emitted List through SkuHandler.access$53700 with a bound handler, boolean and
 * AtomicReference, returning the routine's result downstream.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

final class SkuHandler$$Lambda$168 implements Function {
    private final SkuHandler arg$1;
    private final boolean arg$2;
    private final AtomicReference arg$3;

    private SkuHandler$$Lambda$168(SkuHandler skuHandler, boolean z, AtomicReference atomicReference) {
        this.arg$1 = skuHandler;
        this.arg$2 = z;
        this.arg$3 = atomicReference;
    }

    /**
     * Binds the same values as the PerfectEffect variant minus the PerfectEffect, and routes to
     * access$53700 instead of access$53900.
     */
    public static Function create(SkuHandler skuHandler, boolean z, AtomicReference atomicReference) {
        return new SkuHandler$$Lambda$168(skuHandler, z, atomicReference);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // A non-List input fails the cast with ClassCastException. The shared AtomicReference is
        // passed as the holder itself.
        return SkuHandler.access$53700(this.arg$1, this.arg$2, this.arg$3, (List) obj);
    }
}
