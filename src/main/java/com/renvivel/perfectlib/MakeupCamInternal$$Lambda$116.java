/*
 * Stateless reactivex Function that maps a VtoSetting through MakeupCamInternal.access$51700.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$116 implements Function {
    /**
     * A single shared instance, since no per-call state exists.
     */
    private static final MakeupCamInternal$$Lambda$116 instance = new MakeupCamInternal$$Lambda$116();

    private MakeupCamInternal$$Lambda$116() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // A non-VtoSetting input fails this cast with ClassCastException.
        return MakeupCamInternal.access$51700((VtoSetting) obj);
    }
}
