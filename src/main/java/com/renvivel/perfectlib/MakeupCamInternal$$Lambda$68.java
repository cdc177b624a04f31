/*
 * Provides one shared, stateless Function that maps each EffectId through
 * MakeupCamInternal.lambda$null$20.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

/* synthetic */ final class MakeupCamInternal$$Lambda$68 implements Function {
    /**
     * Because it holds no captured values, a single instance can serve every caller of
     * lambdaFactory$.
     */
    private static final MakeupCamInternal$$Lambda$68 instance = new MakeupCamInternal$$Lambda$68();

    private MakeupCamInternal$$Lambda$68() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.lambda$null$20((EffectId) obj);
    }
}
