/*
 * Adapts an apply callback into a Consumer for an ApplyEffectCtrl.Configuration result. It
 * forwards the cast configuration, together with the callback, to
 * MakeupCamInternal.lambda$getAnchoredMappingConfigurationTemplate$21.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/* synthetic */ final class MakeupCamInternal$$Lambda$60 implements Consumer {
    private final VtoApplier.ApplyCallback arg$1;

    private MakeupCamInternal$$Lambda$60(VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$60(applyCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The cast requires the emitted item to be an ApplyEffectCtrl.Configuration. Any other
        // type throws ClassCastException inside accept.
        MakeupCamInternal.lambda$getAnchoredMappingConfigurationTemplate$21(this.arg$1, (ApplyEffectCtrl.Configuration) obj);
    }
}
