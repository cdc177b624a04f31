/*
 * Handles errors on the lipstick-data path. accept casts each received item to Throwable and hands
 * it, with the captured apply callback, to MakeupCamInternal.lambda$initLipstickData$30.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/* synthetic */ final class MakeupCamInternal$$Lambda$66 implements Consumer {
    private final VtoApplier.ApplyCallback arg$1;

    private MakeupCamInternal$$Lambda$66(VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$66(applyCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // A non-Throwable input throws ClassCastException here, before the target runs.
        MakeupCamInternal.lambda$initLipstickData$30(this.arg$1, (Throwable) obj);
    }
}
