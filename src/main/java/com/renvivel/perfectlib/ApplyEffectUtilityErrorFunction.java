/*
 * A reactive Function that pairs a text value, fixed at creation, with each incoming Throwable. It
 * returns what ApplyEffectUtility.access$21800 produces from the two, so every error passing
 * through is combined with the same text.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class ApplyEffectUtilityErrorFunction implements Function {
    private final String text;

    private ApplyEffectUtilityErrorFunction(final String text) {
        this.text = text;
    }

    public static Function create(final String text) {
        return new ApplyEffectUtilityErrorFunction(text);
    }

    @Override
    public Object apply(final Object rawInput) throws Exception {
        return ApplyEffectUtility.access$21800(text, (Throwable) rawInput);
    }
}
