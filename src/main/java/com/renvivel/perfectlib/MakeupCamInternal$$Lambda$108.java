/*
 * Reactivex Function that sends each EffectId to MakeupCamInternal.access$54100, together with the
 * captured instance and two int values fixed when the adapter is built.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$108 implements Function {
    private final MakeupCamInternal arg$1;
    private final int arg$2;
    private final int arg$3;

    /**
     * The two ints are stored as arg$2 and arg$3 in the order given. Every EffectId this function
     * maps sees the same pair.
     */
    private MakeupCamInternal$$Lambda$108(MakeupCamInternal makeupCamInternal, int i, int i2) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = i;
        this.arg$3 = i2;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, int i, int i2) {
        return new MakeupCamInternal$$Lambda$108(makeupCamInternal, i, i2);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Argument order matches the constructor, with the EffectId appended last.
        return MakeupCamInternal.access$54100(this.arg$1, this.arg$2, this.arg$3, (EffectId) obj);
    }
}
