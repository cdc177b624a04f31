/*
 * Wraps an apply callback in a reactive Action. When it runs, run passes the callback to
 * MakeupCamInternal.lambda$initLipstickData$29.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

/* synthetic */ final class MakeupCamInternal$$Lambda$65 implements Action {
    private final VtoApplier.ApplyCallback arg$1;

    private MakeupCamInternal$$Lambda$65(VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Action lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$65(applyCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Action
    public void run() throws Exception {
        // Action.run takes no value, so the callback is the only input the target receives.
        MakeupCamInternal.lambda$initLipstickData$29(this.arg$1);
    }
}
