/*
 * Reactivex Function that maps a MakeupCamInternal.ConfigureData through
 * MakeupCamInternal.access$48700. It uses the captured instance and one int fixed at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$127 implements Function {
    private final MakeupCamInternal arg$1;
    private final int arg$2;

    /**
     * The int is fixed here and is reused for every ConfigureData this function maps.
     */
    private MakeupCamInternal$$Lambda$127(MakeupCamInternal makeupCamInternal, int i) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = i;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, int i) {
        return new MakeupCamInternal$$Lambda$127(makeupCamInternal, i);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Argument order: instance, the captured int, then the incoming ConfigureData.
        return MakeupCamInternal.access$48700(this.arg$1, this.arg$2, (MakeupCamInternal.ConfigureData) obj);
    }
}
