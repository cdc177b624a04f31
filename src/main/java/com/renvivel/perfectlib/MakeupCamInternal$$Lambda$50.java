/*
 * RxJava consumer that, for each ApplyEffectCtrl.Configuration it receives, calls
 * MakeupCamInternal.access$52100 with the captured ApplyCallback and that configuration, and
 * produces no value.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class MakeupCamInternal$$Lambda$50 implements Consumer {
    /**
     * Only the callback is captured; no MakeupCamInternal instance is held, so this object keeps
     * none reachable.
     */
    private final VtoApplier.ApplyCallback applyCallback;

    private MakeupCamInternal$$Lambda$50(VtoApplier.ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    public static Consumer create(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$50(applyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        MakeupCamInternal.access$52100(this.applyCallback, (ApplyEffectCtrl.Configuration) obj);
    }
}
