/*
 * Supplies one shared Guava Function that casts its input to List and returns
 * ProductMappingUtility.convert applied to it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

import java.util.List;

/* synthetic */ final class MakeupCamInternal$$Lambda$80 implements Function {
    /**
     * No values are captured, so a single instance is reused by every lambdaFactory$ call.
     */
    private static final MakeupCamInternal$$Lambda$80 instance = new MakeupCamInternal$$Lambda$80();

    private MakeupCamInternal$$Lambda$80() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.com.google.common.base.Function
    public Object apply(Object obj) {
        return ProductMappingUtility.convert((List) obj);
    }
}
