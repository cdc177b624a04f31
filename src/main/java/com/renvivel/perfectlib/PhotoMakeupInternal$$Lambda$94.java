/*
 * Runnable that holds a Throwable and a VtoApplier.ApplyCallback and, when run, passes both to
 * PhotoMakeupInternal.access$56500; it follows PhotoMakeupInternal$$Lambda$87 but takes the apply
 * callback type.
 */
package com.renvivel.perfectlib;

final class PhotoMakeupInternal$$Lambda$94 implements Runnable {
    private final Throwable error;
    private final VtoApplier.ApplyCallback callback;

    private PhotoMakeupInternal$$Lambda$94(Throwable th, VtoApplier.ApplyCallback applyCallback) {
        this.error = th;
        this.callback = applyCallback;
    }

    public static Runnable create(Throwable th, VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$94(th, applyCallback);
    }

    @Override
    public void run() {
        PhotoMakeupInternal.access$56500(this.error, this.callback);
    }
}
