/*
 * A shared, stateless reactive Function that maps each incoming SkuSetItem to the value returned
 * by its getValue. It works on the item alone and calls nothing in ApplyEffectUtility.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetItem;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class ApplyEffectUtilitySkuSetItemFunction implements Function {
    private static final ApplyEffectUtilitySkuSetItemFunction instance = new ApplyEffectUtilitySkuSetItemFunction();

    private ApplyEffectUtilitySkuSetItemFunction() {}

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(final Object rawInput) {
        return ((SkuSetItem) rawInput).getValue();
    }
}
