/*
 * RxJava Consumer that delivers an ApplyEffectCtrl.Configuration, together with the bound
 * VtoApplier.ApplyCallback, to MakeupCamInternal.access$56300.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class MakeupCamInternal$$Lambda$89 implements Consumer {
    /**
     * Fixed at construction, and the object holds nothing else, so its only behaviour is
     * forwarding to this callback.
     */
    private final VtoApplier.ApplyCallback callback;

    private MakeupCamInternal$$Lambda$89(VtoApplier.ApplyCallback applyCallback) {
        this.callback = applyCallback;
    }

    public static Consumer newApplyConsumer(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$89(applyCallback);
    }

    @Override
    public void accept(Object object) throws Exception {
        MakeupCamInternal.access$56300(this.callback, (ApplyEffectCtrl.Configuration)object);
    }
}
