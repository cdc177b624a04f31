/*
 * A reactive Predicate that casts each item to NetworkResponse.NetworkResponseItem. It keeps or
 * drops the item according to the boolean SkuHandler.lambda$subscribeTo$36 returns.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

final /* synthetic */ class SkuHandler$$Lambda$211 implements Predicate {
    /**
     * It holds no captured state, so lambdaFactory$ always hands out this single instance.
     */
    private static final SkuHandler$$Lambda$211 instance = new SkuHandler$$Lambda$211();

    private SkuHandler$$Lambda$211() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return SkuHandler.lambda$subscribeTo$36((NetworkResponse.NetworkResponseItem) obj);
    }
}
