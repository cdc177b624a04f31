/*
 * Wraps a MakeupCamInternal instance in a Callable that, on call, returns
 * MakeupCamInternal.lambda$null$50 for that instance.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

/* synthetic */ final class MakeupCamInternal$$Lambda$79 implements Callable {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$79(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Callable lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$79(makeupCamInternal);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // Any exception from the target propagates out of call unchanged.
        return MakeupCamInternal.lambda$null$50(this.arg$1);
    }
}
