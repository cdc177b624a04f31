/*
 * Rx Consumer bound to a VtoApplier.ProductIdCallback that casts each accepted value to Throwable
 * and passes it, with the callback, to PhotoMakeupInternal.access$56400; it is the Throwable
 * counterpart of the List consumer in PhotoMakeupInternal$$Lambda$92.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class PhotoMakeupInternal$$Lambda$93 implements Consumer {
    private final VtoApplier.ProductIdCallback callback;

    private PhotoMakeupInternal$$Lambda$93(VtoApplier.ProductIdCallback productIdCallback) {
        this.callback = productIdCallback;
    }

    public static Consumer create(VtoApplier.ProductIdCallback productIdCallback) {
        return new PhotoMakeupInternal$$Lambda$93(productIdCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.access$56400(this.callback, (Throwable) obj);
    }
}
