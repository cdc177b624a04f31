/*
 * Supplies one stateless Predicate that casts its input to PerfectEffect and returns the result of
 * MakeupCamInternal.lambda$concatFunStickerEffects$41.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Predicate;

/* synthetic */ final class MakeupCamInternal$$Lambda$53 implements Predicate {
    /**
     * Nothing is captured, so one instance is created at class initialization and lambdaFactory$
     * returns it every time instead of allocating.
     */
    private static final MakeupCamInternal$$Lambda$53 instance = new MakeupCamInternal$$Lambda$53();

    private MakeupCamInternal$$Lambda$53() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.com.google.common.base.Predicate
    public boolean apply(Object obj) {
        return MakeupCamInternal.lambda$concatFunStickerEffects$41((PerfectEffect) obj);
    }
}
