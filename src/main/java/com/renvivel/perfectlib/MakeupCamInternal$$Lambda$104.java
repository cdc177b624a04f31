/*
 * Stateless Guava Function that passes a List to ProductMappingUtility.fromList and returns its
 * result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$104 implements Function {
    /**
     * One shared instance serves every caller, because the function holds no state.
     */
    private static final MakeupCamInternal$$Lambda$104 instance = new MakeupCamInternal$$Lambda$104();

    private MakeupCamInternal$$Lambda$104() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return ProductMappingUtility.fromList((List) obj);
    }
}
