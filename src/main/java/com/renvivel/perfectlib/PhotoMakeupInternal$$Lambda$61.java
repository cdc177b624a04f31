/*
 * Packages a Throwable and an ApplyCallback as a Runnable, so the call to
 * PhotoMakeupInternal.notifyApplyError with both values is deferred until run is invoked.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.ApplyCallback;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$61 implements Runnable {
    private final Throwable arg$1;
    private final ApplyCallback arg$2;

    private PhotoMakeupInternal$$Lambda$61(Throwable th, ApplyCallback applyCallback) {
        this.arg$1 = th;
        this.arg$2 = applyCallback;
    }

    public static Runnable lambdaFactory$(Throwable th, ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$61(th, applyCallback);
    }

    public void run() {
        PhotoMakeupInternal.notifyApplyError(this.arg$1, this.arg$2);
    }
}
