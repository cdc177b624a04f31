/*
 * Defers a call that needs a MakeupCamInternal instance and one flag. call passes both to
 * MakeupCamInternal.lambda$null$44 and returns its result.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

/* synthetic */ final class MakeupCamInternal$$Lambda$72 implements Callable {
    private final MakeupCamInternal arg$1;
    private final boolean arg$2;

    private MakeupCamInternal$$Lambda$72(MakeupCamInternal makeupCamInternal, boolean z) {
        this.arg$1 = makeupCamInternal;
        // The boolean is copied at factory time, so later changes to the caller's variable cannot
        // reach this Callable.
        this.arg$2 = z;
    }

    public static Callable lambdaFactory$(MakeupCamInternal makeupCamInternal, boolean z) {
        return new MakeupCamInternal$$Lambda$72(makeupCamInternal, z);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        return MakeupCamInternal.lambda$null$44(this.arg$1, this.arg$2);
    }
}
