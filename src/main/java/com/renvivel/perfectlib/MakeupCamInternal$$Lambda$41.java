/*
 * Runnable that passes the captured ApplyCallback to MakeupCamInternal.access$50600 when run, so
 * that call can be deferred to whatever thread or queue runs it.
 */
package com.renvivel.perfectlib;

final class MakeupCamInternal$$Lambda$41 implements Runnable {
    private final VtoApplier.ApplyCallback applyCallback;

    private MakeupCamInternal$$Lambda$41(VtoApplier.ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    public static Runnable create(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$41(applyCallback);
    }

    @Override
    public void run() {
        MakeupCamInternal.access$50600(this.applyCallback);
    }
}
