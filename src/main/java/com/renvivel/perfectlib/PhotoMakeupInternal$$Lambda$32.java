/*
 * Maps each Pair through PhotoMakeupInternal.access$49800, together with the EffectConfig fixed at
 * creation, as a Guava Function.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.com.google.common.base.Function;

final class PhotoMakeupInternal$$Lambda$32 implements Function {
    private final EffectConfig config;

    private PhotoMakeupInternal$$Lambda$32(EffectConfig effectConfig) {
        this.config = effectConfig;
    }

    /**
     * Builds a new object on every call because each one carries its own config, and a null config
     * is stored without a check.
     */
    public static Function create(EffectConfig effectConfig) {
        return new PhotoMakeupInternal$$Lambda$32(effectConfig);
    }

    @Override
    public Object apply(Object obj) {
        return PhotoMakeupInternal.access$49800(this.config, (Pair) obj);
    }
}
