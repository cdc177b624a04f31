/*
 * Runnable holding a Throwable and an EffectIdCallback; when run, it hands both to
 * PhotoMakeupInternal.notifyEffectIdError, so that report can be scheduled rather than made at
 * once.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.EffectIdCallback;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$77 implements Runnable {
    private final Throwable arg$1;
    private final EffectIdCallback arg$2;

    private PhotoMakeupInternal$$Lambda$77(Throwable th, EffectIdCallback effectIdCallback) {
        this.arg$1 = th;
        this.arg$2 = effectIdCallback;
    }

    public static Runnable lambdaFactory$(Throwable th, EffectIdCallback effectIdCallback) {
        return new PhotoMakeupInternal$$Lambda$77(th, effectIdCallback);
    }

    public void run() {
        PhotoMakeupInternal.notifyEffectIdError(this.arg$1, this.arg$2);
    }
}
