/*
 * Stateless RxJava Function that maps a List through MakeupCamInternal.access$56100; because it
 * captures nothing, one shared instance serves every caller.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$87 implements Function {
    private static final MakeupCamInternal$$Lambda$87 INSTANCE = new MakeupCamInternal$$Lambda$87();

    private MakeupCamInternal$$Lambda$87() {
    }

    /**
     * Returns the same INSTANCE on every call rather than allocating a new object.
     */
    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object object) throws Exception {
        return MakeupCamInternal.access$56100((List)object);
    }
}
