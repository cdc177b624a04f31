/*
 * Reactivex Function that binds one MakeupCamInternal.ConfigureData and maps each
 * ApplyEffectCtrl.Configuration, paired with it, through MakeupCamInternal.access$57600.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$128 implements Function {
    private final MakeupCamInternal.ConfigureData arg$1;

    private MakeupCamInternal$$Lambda$128(MakeupCamInternal.ConfigureData configureData) {
        this.arg$1 = configureData;
    }

    /**
     * A new adapter per ConfigureData, so configurations from different data never share a
     * function.
     */
    public static Function lambdaFactory$(MakeupCamInternal.ConfigureData configureData) {
        return new MakeupCamInternal$$Lambda$128(configureData);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The bound ConfigureData comes first and the incoming Configuration second. A
        // non-Configuration input fails the cast with ClassCastException.
        return MakeupCamInternal.access$57600(this.arg$1, (ApplyEffectCtrl.Configuration) obj);
    }
}
