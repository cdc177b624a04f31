/*
 * A shared reactive Function that casts each incoming item to List and maps it to the result of
 * ApplyEffectUtility.access$20800. It keeps no state, so the single instance can sit in any number
 * of chains.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class ApplyEffectUtilityListFunction implements Function {
    private static final ApplyEffectUtilityListFunction instance = new ApplyEffectUtilityListFunction();

    private ApplyEffectUtilityListFunction() {}

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(final Object rawInput) throws Exception {
        return ApplyEffectUtility.access$20800((List) rawInput);
    }
}
