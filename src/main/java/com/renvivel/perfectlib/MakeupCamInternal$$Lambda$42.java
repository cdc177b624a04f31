/*
 * Stateless RxJava mapping step that passes each VtoSetting to MakeupCamInternal.access$50700 and
 * emits the returned object downstream.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$42 implements Function {
    /**
     * One shared instance, because nothing is captured.
     */
    private static final MakeupCamInternal$$Lambda$42 INSTANCE = new MakeupCamInternal$$Lambda$42();

    private MakeupCamInternal$$Lambda$42() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.access$50700((VtoSetting) obj);
    }
}
