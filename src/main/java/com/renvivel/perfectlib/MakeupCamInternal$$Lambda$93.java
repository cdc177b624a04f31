/*
 * RxJava Consumer that passes an ApplyEffectCtrl.Configuration and the bound
 * VtoApplier.ApplyCallback to MakeupCamInternal.access$56700; it has the same shape as
 * MakeupCamInternal$$Lambda$89 but targets access$56700 instead of access$56300.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class MakeupCamInternal$$Lambda$93 implements Consumer {
    private final VtoApplier.ApplyCallback callback;

    private MakeupCamInternal$$Lambda$93(VtoApplier.ApplyCallback applyCallback) {
        this.callback = applyCallback;
    }

    public static Consumer newApplyConfigurationConsumer(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$93(applyCallback);
    }

    @Override
    public void accept(Object object) throws Exception {
        // A value that is not a Configuration fails this cast with ClassCastException.
        MakeupCamInternal.access$56700(this.callback, (ApplyEffectCtrl.Configuration)object);
    }
}
