/*
 * A shared reactive Consumer that casts each received item to Throwable and hands it to
 * ApplyEffectUtility.access$49800. A non-Throwable input fails the cast with ClassCastException.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class ApplyEffectUtilityErrorConsumer implements Consumer {
    private static final ApplyEffectUtilityErrorConsumer instance = new ApplyEffectUtilityErrorConsumer();

    private ApplyEffectUtilityErrorConsumer() {}

    public static Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object rawInput) throws Exception {
        ApplyEffectUtility.access$49800((Throwable) rawInput);
    }
}
