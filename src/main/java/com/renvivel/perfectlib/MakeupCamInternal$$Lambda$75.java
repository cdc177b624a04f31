/*
 * Wraps a MakeupCamInternal instance in a Callable whose call returns
 * MakeupCamInternal.lambda$null$45 for that instance.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

/* synthetic */ final class MakeupCamInternal$$Lambda$75 implements Callable {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$75(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Callable lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$75(makeupCamInternal);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // The work is deferred until call runs, and then runs on the calling thread.
        return MakeupCamInternal.lambda$null$45(this.arg$1);
    }
}
