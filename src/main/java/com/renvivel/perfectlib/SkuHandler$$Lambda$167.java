/*
 * Maps each List emitted by a stream through SkuHandler.access$53900, together with a bound
 * handler, PerfectEffect, boolean and AtomicReference, and returns that routine's result as the
 * next item.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

final class SkuHandler$$Lambda$167 implements Function {
    private final SkuHandler arg$1;
    private final PerfectEffect arg$2;
    private final boolean arg$3;
    private final AtomicReference arg$4;

    private SkuHandler$$Lambda$167(SkuHandler skuHandler, PerfectEffect perfectEffect, boolean z, AtomicReference atomicReference) {
        this.arg$1 = skuHandler;
        this.arg$2 = perfectEffect;
        this.arg$3 = z;
        this.arg$4 = atomicReference;
    }

    /**
     * The AtomicReference itself is stored, not its current value. Anything access$53900 places in
     * it is therefore visible to whoever created this Function and still holds the reference.
     */
    public static Function create(SkuHandler skuHandler, PerfectEffect perfectEffect, boolean z, AtomicReference atomicReference) {
        return new SkuHandler$$Lambda$167(skuHandler, perfectEffect, z, atomicReference);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The List is passed last. An input of another type fails the cast with ClassCastException
        // inside apply.
        return SkuHandler.access$53900(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (List) obj);
    }
}
