/*
 * Stateless reactivex Function that maps a ConfigureData.EventData through
 * MakeupCamInternal.access$49100.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$124 implements Function {
    /**
     * One instance is reused by every caller, as the function keeps no state.
     */
    private static final MakeupCamInternal$$Lambda$124 instance = new MakeupCamInternal$$Lambda$124();

    private MakeupCamInternal$$Lambda$124() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Input of any other type fails this cast with ClassCastException.
        return MakeupCamInternal.access$49100((MakeupCamInternal.ConfigureData.EventData) obj);
    }
}
