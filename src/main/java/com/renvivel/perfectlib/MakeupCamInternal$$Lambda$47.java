/*
 * Stateless RxJava mapping step that passes each VtoSetting to MakeupCamInternal.access$51500 and
 * emits the returned object downstream.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$47 implements Function {
    /**
     * One shared instance, because nothing is captured.
     */
    private static final MakeupCamInternal$$Lambda$47 INSTANCE = new MakeupCamInternal$$Lambda$47();

    private MakeupCamInternal$$Lambda$47() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.access$51500((VtoSetting) obj);
    }
}
