/*
 * Defers delivery of an apply failure: the stored Throwable and ApplyCallback reach
 * PhotoMakeupInternal.runApplyFailure only when run is invoked.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$102 implements Runnable {
    private final Throwable th;
    private final VtoApplier.ApplyCallback applyCallback;

    private PhotoMakeupInternal$$Lambda$102(Throwable th, VtoApplier.ApplyCallback applyCallback) {
        this.th = th;
        this.applyCallback = applyCallback;
    }

    /**
     * Each call builds a new Runnable. Both arguments are kept by reference, not copied.
     */
    public static Runnable create(Throwable th, VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$102(th, applyCallback);
    }

    @Override
    public final void run() {
        PhotoMakeupInternal.runApplyFailure(this.th, this.applyCallback);
    }
}
