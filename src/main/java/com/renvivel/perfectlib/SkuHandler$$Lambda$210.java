/*
 * Maps each NetworkResponse in a reactive stream to whatever its getResults() returns. Any other
 * object reaching apply fails the cast with ClassCastException.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class SkuHandler$$Lambda$210 implements Function {
    /**
     * The function captures nothing, so this one shared instance serves every caller of
     * lambdaFactory$.
     */
    private static final SkuHandler$$Lambda$210 instance = new SkuHandler$$Lambda$210();

    private SkuHandler$$Lambda$210() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return ((NetworkResponse) obj).getResults();
    }
}
