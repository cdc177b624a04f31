/*
 * Consumer that passes each Bitmap it receives, together with the ApplyCallback captured at
 * construction, to PhotoMakeupInternal.deliverBitmapResult.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.VtoApplier.ApplyCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$71 implements Consumer {
    private final ApplyCallback arg$1;

    private PhotoMakeupInternal$$Lambda$71(ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$71(applyCallback);
    }

    /**
     * Keeps only the callback; deliverBitmapResult is static, so no PhotoMakeupInternal instance
     * is held.
     */
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.deliverBitmapResult(this.arg$1, (Bitmap) obj);
    }
}
