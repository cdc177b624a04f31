/*
 * Wraps an apply callback in a Runnable whose run passes that callback to
 * MakeupCamInternal.lambda$clearAnchorMappings$39.
 */
package com.renvivel.perfectlib;

/* synthetic */ final class MakeupCamInternal$$Lambda$52 implements Runnable {
    private final VtoApplier.ApplyCallback arg$1;

    private MakeupCamInternal$$Lambda$52(VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    /**
     * A new instance is built on each call, because each instance captures its own callback.
     */
    public static Runnable lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$52(applyCallback);
    }

    @Override // java.lang.Runnable
    public void run() {
        MakeupCamInternal.lambda$clearAnchorMappings$39(this.arg$1);
    }
}
