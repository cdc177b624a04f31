/*
 * A shared reactive Function that casts each incoming item to SkuSetRecord and returns the result
 * of ApplyEffectUtility.access$49400 for it. It is stateless, so one instance serves every chain.
 * A non-record input fails with ClassCastException.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetRecord;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class ApplyEffectUtilitySkuSetRecordFunction implements Function {
    private static final ApplyEffectUtilitySkuSetRecordFunction instance = new ApplyEffectUtilitySkuSetRecordFunction();

    private ApplyEffectUtilitySkuSetRecordFunction() {}

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(final Object rawInput) throws Exception {
        return ApplyEffectUtility.access$49400((SkuSetRecord) rawInput);
    }
}
