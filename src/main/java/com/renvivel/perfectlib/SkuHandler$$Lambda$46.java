/*
 * A SingleTransformer that hands the upstream Single to lambda$null$62 on a captured SkuHandler,
 * plus a captured PerfectEffect, boolean and AtomicReference. The SingleSource that method returns
 * becomes the new stage in the chain.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;

import java.util.concurrent.atomic.AtomicReference;

final /* synthetic */ class SkuHandler$$Lambda$46 implements SingleTransformer {
    private final SkuHandler arg$1;
    private final PerfectEffect arg$2;
    private final boolean arg$3;
    private final AtomicReference arg$4;

    private SkuHandler$$Lambda$46(SkuHandler skuHandler, PerfectEffect perfectEffect, boolean z, AtomicReference atomicReference) {
        this.arg$1 = skuHandler;
        this.arg$2 = perfectEffect;
        this.arg$3 = z;
        this.arg$4 = atomicReference;
    }

    public static SingleTransformer lambdaFactory$(SkuHandler skuHandler, PerfectEffect perfectEffect, boolean z, AtomicReference atomicReference) {
        return new SkuHandler$$Lambda$46(skuHandler, perfectEffect, z, atomicReference);
    }

    @Override
    public SingleSource apply(Single single) {
        // The captured values keep their capture order, and the Single arrives last.
        return this.arg$1.lambda$null$62(this.arg$2, this.arg$3, this.arg$4, single);
    }
}
