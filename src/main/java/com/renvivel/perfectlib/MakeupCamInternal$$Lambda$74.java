/*
 * Turns an effect-id callback into a Consumer that reports failure. It casts each received item to
 * Throwable and passes it to MakeupCamInternal.notifyEffectIdFailure.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/* synthetic */ final class MakeupCamInternal$$Lambda$74 implements Consumer {
    private final VtoApplier.EffectIdCallback arg$1;

    private MakeupCamInternal$$Lambda$74(VtoApplier.EffectIdCallback effectIdCallback) {
        this.arg$1 = effectIdCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.EffectIdCallback effectIdCallback) {
        return new MakeupCamInternal$$Lambda$74(effectIdCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // If the item is not a Throwable, the cast throws ClassCastException and the callback is
        // not notified.
        MakeupCamInternal.notifyEffectIdFailure(this.arg$1, (Throwable) obj);
    }
}
