/*
 * A shared Function from the thirdparty Guava package, not a reactive one, that maps each
 * BackgroundResponse.StoreItem to the result of ApplyEffectUtility.access$45400. Its apply
 * declares no checked exception, so only unchecked exceptions from access$45400 can escape.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku.BackgroundResponse;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class ApplyEffectUtilityStoreItemFunction implements Function {
    private static final ApplyEffectUtilityStoreItemFunction instance = new ApplyEffectUtilityStoreItemFunction();

    private ApplyEffectUtilityStoreItemFunction() {}

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(final Object rawInput) {
        return ApplyEffectUtility.access$45400((BackgroundResponse.StoreItem) rawInput);
    }
}
