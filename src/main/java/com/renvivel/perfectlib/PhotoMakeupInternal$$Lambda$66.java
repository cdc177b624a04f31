/*
 * Runnable that holds a Throwable and an ApplyCallback until run, then passes both to
 * PhotoMakeupInternal.notifyApplyErrorAsync.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.ApplyCallback;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$66 implements Runnable {
    private final Throwable arg$1;
    private final ApplyCallback arg$2;

    private PhotoMakeupInternal$$Lambda$66(Throwable th, ApplyCallback applyCallback) {
        this.arg$1 = th;
        this.arg$2 = applyCallback;
    }

    /**
     * Builds a fresh instance for each call, since each error and callback pair is distinct.
     */
    public static Runnable lambdaFactory$(Throwable th, ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$66(th, applyCallback);
    }

    public void run() {
        PhotoMakeupInternal.notifyApplyErrorAsync(this.arg$1, this.arg$2);
    }
}
