/*
 * Runnable that calls the static PhotoMakeupInternal.lambda$deleteVtoCache$4 with the
 * ApplyCallback and Throwable captured by lambdaFactory$.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$139 implements Runnable {
    private final VtoApplier.ApplyCallback arg$1;
    private final Throwable arg$2;

    private PhotoMakeupInternal$$Lambda$139(VtoApplier.ApplyCallback applyCallback, Throwable th) {
        this.arg$1 = applyCallback;
        this.arg$2 = th;
    }

    /**
     * Both values are frozen at creation, so running the Runnable later reports the error object
     * that existed when it was built.
     */
    public static Runnable lambdaFactory$(VtoApplier.ApplyCallback applyCallback, Throwable th) {
        return new PhotoMakeupInternal$$Lambda$139(applyCallback, th);
    }

    @Override
    public void run() {
        PhotoMakeupInternal.lambda$deleteVtoCache$4(this.arg$1, this.arg$2);
    }
}
