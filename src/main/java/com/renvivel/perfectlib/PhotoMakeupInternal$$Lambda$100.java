/*
 * Turns each success emission of a reactive chain into a VtoApplier.ApplyCallback notification by
 * casting the item to Bitmap and calling PhotoMakeupInternal.notifyApplySuccess.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$100 implements Consumer {
    private final VtoApplier.ApplyCallback applyCallback;

    private PhotoMakeupInternal$$Lambda$100(VtoApplier.ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    public static Consumer create(VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$100(applyCallback);
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // An item that is not a Bitmap makes the cast throw ClassCastException before the callback
        // is reached. A null item passes the cast unchanged.
        PhotoMakeupInternal.notifyApplySuccess(this.applyCallback, (Bitmap) obj);
    }
}
