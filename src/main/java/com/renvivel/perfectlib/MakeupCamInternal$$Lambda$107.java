/*
 * Reactivex Function that maps each EffectId through mapEffectId on the captured MakeupCamInternal
 * instance and returns the result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$107 implements Function {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$107(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$107(makeupCamInternal);
    }

    @Override
    public Object apply(Object obj) {
        // mapEffectId is called directly on the instance instead of through an access$ bridge, so
        // the result comes from that method alone.
        return this.arg$1.mapEffectId((EffectId) obj);
    }
}
