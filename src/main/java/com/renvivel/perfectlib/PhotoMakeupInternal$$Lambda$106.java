/*
 * Success consumer that casts each emitted item to Bitmap and passes it, with the stored
 * ApplyCallback, to PhotoMakeupInternal.notifyBitmapResult.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$106 implements Consumer {
    private final VtoApplier.ApplyCallback applyCallback;

    private PhotoMakeupInternal$$Lambda$106(VtoApplier.ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    public static Consumer create(VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$106(applyCallback);
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // A non-Bitmap item makes the cast throw ClassCastException before notifyBitmapResult
        // runs. A null item passes through as null.
        PhotoMakeupInternal.notifyBitmapResult(this.applyCallback, (Bitmap) obj);
    }
}
