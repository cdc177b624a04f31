/*
 * Runnable that holds a Throwable and a VtoApplier.ProductIdCallback and, when run, passes both to
 * PhotoMakeupInternal.access$55900; instances come only from create, since the constructor is
 * private.
 */
package com.renvivel.perfectlib;

final class PhotoMakeupInternal$$Lambda$87 implements Runnable {
    private final Throwable error;
    private final VtoApplier.ProductIdCallback callback;

    private PhotoMakeupInternal$$Lambda$87(Throwable th, VtoApplier.ProductIdCallback productIdCallback) {
        this.error = th;
        this.callback = productIdCallback;
    }

    public static Runnable create(Throwable th, VtoApplier.ProductIdCallback productIdCallback) {
        return new PhotoMakeupInternal$$Lambda$87(th, productIdCallback);
    }

    @Override
    public void run() {
        PhotoMakeupInternal.access$55900(this.error, this.callback);
    }
}
