/*
 * Packages a Throwable and a VtoApplier.ApplyCallback so that PhotoMakeupInternal.access$50700
 * receives both only when run executes, which lets the handoff be queued as a plain task.
 */
package com.renvivel.perfectlib;

final class PhotoMakeupInternal$$Lambda$41 implements Runnable {
    private final Throwable error;
    private final VtoApplier.ApplyCallback callback;

    private PhotoMakeupInternal$$Lambda$41(Throwable error, VtoApplier.ApplyCallback applyCallback) {
        this.error = error;
        this.callback = applyCallback;
    }

    public static Runnable create(Throwable error, VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$41(error, applyCallback);
    }

    @Override
    public void run() {
        PhotoMakeupInternal.access$50700(this.error, this.callback);
    }
}
