/*
 * Turns an apply callback into a Consumer that reports failure. It casts each received item to
 * Throwable and passes it to MakeupCamInternal.notifyApplyFailure.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/* synthetic */ final class MakeupCamInternal$$Lambda$56 implements Consumer {
    private final VtoApplier.ApplyCallback arg$1;

    private MakeupCamInternal$$Lambda$56(VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$56(applyCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // A non-Throwable item fails the cast with ClassCastException, so the callback never hears
        // of it.
        MakeupCamInternal.notifyApplyFailure(this.arg$1, (Throwable) obj);
    }
}
