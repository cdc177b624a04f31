/*
 * Adapts a reshape effect-id callback into a Consumer for success. Each received item is cast to
 * List and passed, with the callback, to MakeupCamInternal.notifyReshapeEffectIdSuccess.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

/* synthetic */ final class MakeupCamInternal$$Lambda$77 implements Consumer {
    private final VtoApplier.ReshapeEffectIdCallback arg$1;

    private MakeupCamInternal$$Lambda$77(VtoApplier.ReshapeEffectIdCallback reshapeEffectIdCallback) {
        this.arg$1 = reshapeEffectIdCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ReshapeEffectIdCallback reshapeEffectIdCallback) {
        return new MakeupCamInternal$$Lambda$77(reshapeEffectIdCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The raw List cast checks only that the item is a List; element types are not verified
        // here.
        MakeupCamInternal.notifyReshapeEffectIdSuccess(this.arg$1, (List) obj);
    }
}
