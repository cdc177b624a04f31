/*
 * Error consumer that forwards each received Throwable, with the stored ApplyCallback, to
 * PhotoMakeupInternal.notifyBitmapError.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$107 implements Consumer {
    private final VtoApplier.ApplyCallback applyCallback;

    private PhotoMakeupInternal$$Lambda$107(VtoApplier.ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    public static Consumer create(VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$107(applyCallback);
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // The cast assumes only Throwables arrive. Any other item fails with ClassCastException
        // and the callback is never told.
        PhotoMakeupInternal.notifyBitmapError(this.applyCallback, (Throwable) obj);
    }
}
