/*
 * Passes each emitted Bitmap, with the VtoApplier.ApplyCallback captured at creation, to
 * PhotoMakeupInternal.access$52700 as an RxJava Consumer.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class PhotoMakeupInternal$$Lambda$57 implements Consumer {
    private final VtoApplier.ApplyCallback callback;

    private PhotoMakeupInternal$$Lambda$57(VtoApplier.ApplyCallback applyCallback) {
        this.callback = applyCallback;
    }

    public static Consumer create(VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$57(applyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // Every emission handled by this instance reaches the same callback, and a null callback
        // is passed on without a check.
        PhotoMakeupInternal.access$52700(this.callback, (Bitmap) obj);
    }
}
