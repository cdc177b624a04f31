/*
 * Turns an effect-id callback into a Consumer that reports success. Each received item is cast to
 * List and passed, with the callback, to MakeupCamInternal.notifyEffectIdSuccess.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

/* synthetic */ final class MakeupCamInternal$$Lambda$73 implements Consumer {
    private final VtoApplier.EffectIdCallback arg$1;

    private MakeupCamInternal$$Lambda$73(VtoApplier.EffectIdCallback effectIdCallback) {
        this.arg$1 = effectIdCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.EffectIdCallback effectIdCallback) {
        return new MakeupCamInternal$$Lambda$73(effectIdCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The raw List cast checks only the container type, not the type of its elements.
        MakeupCamInternal.notifyEffectIdSuccess(this.arg$1, (List) obj);
    }
}
