/*
 * Runnable that calls the static PhotoMakeupInternal.lambda$null$15 with a Throwable and an
 * ApplyCallback captured at creation.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$15 implements Runnable {
    private final Throwable arg$1;
    private final VtoApplier.ApplyCallback arg$2;

    private PhotoMakeupInternal$$Lambda$15(Throwable th, VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = th;
        this.arg$2 = applyCallback;
    }

    public static Runnable lambdaFactory$(Throwable th, VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$15(th, applyCallback);
    }

    @Override
    public void run() {
        // The throwable is passed before the callback, which is the reverse of the order in
        // $$Lambda$138 and $$Lambda$139.
        PhotoMakeupInternal.lambda$null$15(this.arg$1, this.arg$2);
    }
}
