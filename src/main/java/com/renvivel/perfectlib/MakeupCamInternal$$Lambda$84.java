/*
 * Wraps a VtoApplier.ProductIdCallback as an RxJava Consumer of Throwable; accept passes the error
 * and the callback to MakeupCamInternal.access$55700.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class MakeupCamInternal$$Lambda$84 implements Consumer {
    private final VtoApplier.ProductIdCallback callback;

    private MakeupCamInternal$$Lambda$84(VtoApplier.ProductIdCallback productIdCallback) {
        this.callback = productIdCallback;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and it returns a
     * new wrapper on every call.
     */
    public static Consumer newProductIdErrorConsumer(VtoApplier.ProductIdCallback productIdCallback) {
        return new MakeupCamInternal$$Lambda$84(productIdCallback);
    }

    @Override
    public void accept(Object object) throws Exception {
        MakeupCamInternal.access$55700(this.callback, (Throwable)object);
    }
}
