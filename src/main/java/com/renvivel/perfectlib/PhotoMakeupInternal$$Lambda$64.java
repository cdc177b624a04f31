/*
 * Consumer that hands each emitted Bitmap to PhotoMakeupInternal.deliverBitmap together with the
 * ApplyCallback captured when it was built.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.VtoApplier.ApplyCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$64 implements Consumer {
    /**
     * The callback given to lambdaFactory$, fixed for the life of this consumer.
     */
    private final ApplyCallback arg$1;

    private PhotoMakeupInternal$$Lambda$64(ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$64(applyCallback);
    }

    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.deliverBitmap(this.arg$1, (Bitmap) obj);
    }
}
