/*
 * Supplies one shared Predicate that casts its input to EffectId and returns the result of
 * MakeupCamInternal.lambda$null$10 for it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

/* synthetic */ final class MakeupCamInternal$$Lambda$71 implements Predicate {
    private static final MakeupCamInternal$$Lambda$71 instance = new MakeupCamInternal$$Lambda$71();

    private MakeupCamInternal$$Lambda$71() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.com.google.common.base.Predicate
    public boolean apply(Object obj) {
        // A non-EffectId input throws ClassCastException rather than returning false.
        return MakeupCamInternal.lambda$null$10((EffectId) obj);
    }
}
