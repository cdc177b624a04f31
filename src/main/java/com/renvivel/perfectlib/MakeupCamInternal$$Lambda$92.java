/*
 * RxJava Function bound to one MakeupCamInternal that maps an ApplyEffectCtrl.Configuration to the
 * result of MakeupCamInternal.access$56600 for that instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$92 implements Function {
    private final MakeupCamInternal internal;

    private MakeupCamInternal$$Lambda$92(MakeupCamInternal makeupCamInternal) {
        this.internal = makeupCamInternal;
    }

    /**
     * The constructor is private, so instances come only from here, and every call builds a new
     * Function around the given instance.
     */
    public static Function newInternalConfigurationFunction(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$92(makeupCamInternal);
    }

    @Override
    public Object apply(Object object) throws Exception {
        return MakeupCamInternal.access$56600(this.internal, (ApplyEffectCtrl.Configuration)object);
    }
}
