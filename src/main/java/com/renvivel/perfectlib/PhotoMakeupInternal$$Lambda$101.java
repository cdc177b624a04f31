/*
 * Error-side counterpart of the apply-success consumer: each received value is cast to Throwable
 * and given, with the stored ApplyCallback, to PhotoMakeupInternal.onApplyFailure.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$101 implements Consumer {
    private final VtoApplier.ApplyCallback applyCallback;

    private PhotoMakeupInternal$$Lambda$101(VtoApplier.ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    public static Consumer create(VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$101(applyCallback);
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // The Throwable cast assumes this consumer is wired only to an error channel. Any other
        // item type fails with ClassCastException.
        PhotoMakeupInternal.onApplyFailure(this.applyCallback, (Throwable) obj);
    }
}
