/*
 * A SingleTransformer that lets SkuHandler.lambda$null$59 rewrite a Single pipeline. It passes a
 * captured boolean and AtomicReference along with the upstream Single. Whatever SingleSource that
 * method returns replaces the upstream at this point in the chain.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;

import java.util.concurrent.atomic.AtomicReference;

final /* synthetic */ class SkuHandler$$Lambda$45 implements SingleTransformer {
    private final SkuHandler arg$1;
    private final boolean arg$2;
    /**
     * The AtomicReference is shared by reference with whoever built the transformer, so values set
     * through it are seen on both sides.
     */
    private final AtomicReference arg$3;

    private SkuHandler$$Lambda$45(SkuHandler skuHandler, boolean z, AtomicReference atomicReference) {
        this.arg$1 = skuHandler;
        this.arg$2 = z;
        this.arg$3 = atomicReference;
    }

    public static SingleTransformer lambdaFactory$(SkuHandler skuHandler, boolean z, AtomicReference atomicReference) {
        return new SkuHandler$$Lambda$45(skuHandler, z, atomicReference);
    }

    @Override
    public SingleSource apply(Single single) {
        return this.arg$1.lambda$null$59(this.arg$2, this.arg$3, single);
    }
}
