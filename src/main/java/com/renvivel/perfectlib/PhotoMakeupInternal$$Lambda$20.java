/*
 * rx Consumer bound to a VtoApplier.ApplyCallback. Each Bitmap it receives is passed, with that
 * callback, to the static lambda$null$20.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class PhotoMakeupInternal$$Lambda$20 implements Consumer {
    private final VtoApplier.ApplyCallback arg$1;

    private PhotoMakeupInternal$$Lambda$20(VtoApplier.ApplyCallback applyCallback) {
        // The callback is fixed here, so every accept call on this instance reports to the same
        // ApplyCallback.
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$20(applyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.lambda$null$20(this.arg$1, (Bitmap) obj);
    }
}
