/*
 * Rx Consumer bound to a VtoApplier.ProductIdCallback; each accepted value is cast to a List and
 * passed, with the callback, to PhotoMakeupInternal.access$56300. A value that is not a List
 * throws ClassCastException from accept.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$92 implements Consumer {
    private final VtoApplier.ProductIdCallback callback;

    private PhotoMakeupInternal$$Lambda$92(VtoApplier.ProductIdCallback productIdCallback) {
        this.callback = productIdCallback;
    }

    public static Consumer create(VtoApplier.ProductIdCallback productIdCallback) {
        return new PhotoMakeupInternal$$Lambda$92(productIdCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.access$56300(this.callback, (List) obj);
    }
}
