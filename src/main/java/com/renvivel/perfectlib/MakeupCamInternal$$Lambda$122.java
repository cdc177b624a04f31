/*
 * Reactivex Function that maps a MakeupCamInternal.ConfigureData through
 * MakeupCamInternal.access$48900 using the captured instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$122 implements Function {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$122(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        // A fresh adapter is made per call, each bound to the instance passed in.
        return new MakeupCamInternal$$Lambda$122(makeupCamInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // A non-ConfigureData input fails this cast with ClassCastException.
        return MakeupCamInternal.access$48900(this.arg$1, (MakeupCamInternal.ConfigureData) obj);
    }
}
