/*
 * A Consumer that receives a List and passes it to lambda$getSkuSetAutoResume$54 on a captured
 * SkuHandler. The captured PerfectEffect and AtomicReference go along with it, ahead of the list.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

final /* synthetic */ class SkuHandler$$Lambda$36 implements Consumer {
    private final SkuHandler arg$1;
    private final PerfectEffect arg$2;
    /**
     * The AtomicReference is held by reference. Whatever the target method stores in it is visible
     * to other code holding the same AtomicReference once accept returns.
     */
    private final AtomicReference arg$3;

    private SkuHandler$$Lambda$36(SkuHandler skuHandler, PerfectEffect perfectEffect, AtomicReference atomicReference) {
        this.arg$1 = skuHandler;
        this.arg$2 = perfectEffect;
        this.arg$3 = atomicReference;
    }

    public static Consumer lambdaFactory$(SkuHandler skuHandler, PerfectEffect perfectEffect, AtomicReference atomicReference) {
        return new SkuHandler$$Lambda$36(skuHandler, perfectEffect, atomicReference);
    }

    @Override
    public void accept(Object obj) throws Exception {
        this.arg$1.lambda$getSkuSetAutoResume$54(this.arg$2, this.arg$3, (List) obj);
    }
}
