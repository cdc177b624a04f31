/*
 * Stateless reactivex Consumer that passes each MakeupCamInternal.ConfigureData.EventData to
 * MakeupCamInternal.access$49000.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class MakeupCamInternal$$Lambda$123 implements Consumer {
    /**
     * Shared single instance, because nothing is captured.
     */
    private static final MakeupCamInternal$$Lambda$123 instance = new MakeupCamInternal$$Lambda$123();

    private MakeupCamInternal$$Lambda$123() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A value of any other type fails this cast with ClassCastException.
        MakeupCamInternal.access$49000((MakeupCamInternal.ConfigureData.EventData) obj);
    }
}
