/*
 * Consumes a Throwable as an RxJava Consumer by passing it, after the VtoApplier.ApplyCallback
 * captured at creation, to PhotoMakeupInternal.access$52800, which suits it to the place where a
 * stream's error is received.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class PhotoMakeupInternal$$Lambda$58 implements Consumer {
    private final VtoApplier.ApplyCallback callback;

    private PhotoMakeupInternal$$Lambda$58(VtoApplier.ApplyCallback applyCallback) {
        this.callback = applyCallback;
    }

    public static Consumer create(VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$58(applyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.access$52800(this.callback, (Throwable) obj);
    }
}
