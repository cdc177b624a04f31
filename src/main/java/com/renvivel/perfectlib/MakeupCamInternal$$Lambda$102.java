/*
 * Bundled Guava Function that turns an ApplyEffectCtrl.ConfigurationBuilder into whatever
 * MakeupCamInternal.lambda$null$89 returns.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.com.google.common.base.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$102 implements Function {
    /**
     * Nothing is captured, so this single instance is created once and shared by every
     * lambdaFactory$ call.
     */
    private static final MakeupCamInternal$$Lambda$102 instance = new MakeupCamInternal$$Lambda$102();

    private MakeupCamInternal$$Lambda$102() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return MakeupCamInternal.lambda$null$89((ApplyEffectCtrl.ConfigurationBuilder) obj);
    }
}
