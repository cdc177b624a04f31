/*
 * RxJava Function bound to one MakeupCamInternal that turns an
 * ApplyEffectCtrl.ConfigurationWrapper into whatever MakeupCamInternal.access$56200 returns for
 * that instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$88 implements Function {
    private final MakeupCamInternal internal;

    private MakeupCamInternal$$Lambda$88(MakeupCamInternal makeupCamInternal) {
        this.internal = makeupCamInternal;
    }

    public static Function newInternalFunction(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$88(makeupCamInternal);
    }

    @Override
    public Object apply(Object object) throws Exception {
        // The input must be a ConfigurationWrapper; any other type fails here with
        // ClassCastException, which surfaces as the exception thrown by apply.
        return MakeupCamInternal.access$56200(this.internal, (ApplyEffectCtrl.ConfigurationWrapper)object);
    }
}
