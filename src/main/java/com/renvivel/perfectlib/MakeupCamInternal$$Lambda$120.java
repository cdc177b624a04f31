/*
 * Runnable that passes a captured VtoApplier.ApplyCallback and Throwable to
 * MakeupCamInternal.access$51100 when run.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class MakeupCamInternal$$Lambda$120 implements Runnable {
    private final VtoApplier.ApplyCallback arg$1;
    private final Throwable arg$2;

    /**
     * Capturing both values up front lets run take no parameters, so the pair can be delivered
     * later by any Runnable executor.
     */
    private MakeupCamInternal$$Lambda$120(VtoApplier.ApplyCallback applyCallback, Throwable th) {
        this.arg$1 = applyCallback;
        this.arg$2 = th;
    }

    public static Runnable lambdaFactory$(VtoApplier.ApplyCallback applyCallback, Throwable th) {
        return new MakeupCamInternal$$Lambda$120(applyCallback, th);
    }

    @Override
    public void run() {
        MakeupCamInternal.access$51100(this.arg$1, this.arg$2);
    }
}
