/*
 * Offers a single stateless Function that maps an EffectId through
 * MakeupCamInternal.lambda$getApplyEffectCtrl$25.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

/* synthetic */ final class MakeupCamInternal$$Lambda$62 implements Function {
    /**
     * Created once at class initialization and reused by every lambdaFactory$ call, since no
     * values are captured.
     */
    private static final MakeupCamInternal$$Lambda$62 instance = new MakeupCamInternal$$Lambda$62();

    private MakeupCamInternal$$Lambda$62() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.lambda$getApplyEffectCtrl$25((EffectId) obj);
    }
}
