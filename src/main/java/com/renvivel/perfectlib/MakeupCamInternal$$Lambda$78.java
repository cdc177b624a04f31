/*
 * Adapts a reshape effect-id callback into a Consumer for failure. It casts each item to Throwable
 * and passes it to MakeupCamInternal.notifyReshapeEffectIdFailure.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/* synthetic */ final class MakeupCamInternal$$Lambda$78 implements Consumer {
    private final VtoApplier.ReshapeEffectIdCallback arg$1;

    private MakeupCamInternal$$Lambda$78(VtoApplier.ReshapeEffectIdCallback reshapeEffectIdCallback) {
        this.arg$1 = reshapeEffectIdCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ReshapeEffectIdCallback reshapeEffectIdCallback) {
        return new MakeupCamInternal$$Lambda$78(reshapeEffectIdCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // A non-Throwable item throws ClassCastException here, so the callback would not be told
        // of it.
        MakeupCamInternal.notifyReshapeEffectIdFailure(this.arg$1, (Throwable) obj);
    }
}
