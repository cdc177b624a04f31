/*
 * Runnable that calls the static PhotoMakeupInternal.lambda$null$12 with an ApplyCallback and a
 * Throwable captured at creation. This lets the call be deferred and run wherever the Runnable is
 * posted.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$138 implements Runnable {
    private final VtoApplier.ApplyCallback arg$1;
    private final Throwable arg$2;

    private PhotoMakeupInternal$$Lambda$138(VtoApplier.ApplyCallback applyCallback, Throwable th) {
        this.arg$1 = applyCallback;
        this.arg$2 = th;
    }

    public static Runnable lambdaFactory$(VtoApplier.ApplyCallback applyCallback, Throwable th) {
        return new PhotoMakeupInternal$$Lambda$138(applyCallback, th);
    }

    @Override
    public void run() {
        // The callback is passed before the throwable, which is the reverse of the order used by
        // $$Lambda$15.
        PhotoMakeupInternal.lambda$null$12(this.arg$1, this.arg$2);
    }
}
