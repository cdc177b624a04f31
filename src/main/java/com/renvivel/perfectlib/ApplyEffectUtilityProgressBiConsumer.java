/*
 * A reactive BiConsumer that binds a progress callback and a double weight, then forwards each
 * AtomicInteger and String pair, together with those two values, to
 * ApplyEffectUtility.access$48000. One instance can receive many pairs, and the callback and
 * weight never change between calls.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.concurrent.atomic.AtomicInteger;

final class ApplyEffectUtilityProgressBiConsumer implements BiConsumer {
    private final ProgressCallback callback;
    private final double weight;

    private ApplyEffectUtilityProgressBiConsumer(final ProgressCallback callback, final double weight) {
        this.callback = callback;
        this.weight = weight;
    }

    public static BiConsumer create(final ProgressCallback callback, final double weight) {
        return new ApplyEffectUtilityProgressBiConsumer(callback, weight);
    }

    @Override
    public void accept(Object rawInput1, Object rawInput2) throws Exception {
        // Both inputs are cast without checks, and the position matters: the first argument must
        // be the AtomicInteger and the second the String.
        ApplyEffectUtility.access$48000(callback, weight, (AtomicInteger) rawInput1, (String) rawInput2);
    }
}
