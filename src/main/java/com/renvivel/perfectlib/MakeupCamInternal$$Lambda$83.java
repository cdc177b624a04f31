/*
 * Adapts a VtoApplier.ProductIdCallback into an RxJava Consumer whose accept hands each received
 * List, with the bound callback, to MakeupCamInternal.access$55600.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$83 implements Consumer {
    private final VtoApplier.ProductIdCallback callback;

    private MakeupCamInternal$$Lambda$83(VtoApplier.ProductIdCallback productIdCallback) {
        this.callback = productIdCallback;
    }

    public static Consumer newProductIdConsumer(VtoApplier.ProductIdCallback productIdCallback) {
        return new MakeupCamInternal$$Lambda$83(productIdCallback);
    }

    @Override
    public void accept(Object object) throws Exception {
        // A value that is not a List fails this cast with ClassCastException before anything is
        // forwarded.
        MakeupCamInternal.access$55600(this.callback, (List)object);
    }
}
