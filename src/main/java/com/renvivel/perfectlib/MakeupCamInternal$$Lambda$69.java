/*
 * Builds a reactive Function that takes a GroupedObservable and passes it to
 * MakeupCamInternal.lambda$groupProductInfoPositionBy$48, after a MakeupCamInternal instance, a
 * flag and two ints, returning its result. The flag and ints are fixed when lambdaFactory$ runs,
 * so every group the function sees is handled with the same values.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

/* synthetic */ final class MakeupCamInternal$$Lambda$69 implements Function {
    private final MakeupCamInternal arg$1;
    private final boolean arg$2;
    private final int arg$3;
    private final int arg$4;

    private MakeupCamInternal$$Lambda$69(MakeupCamInternal makeupCamInternal, boolean z, int i, int i2) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = z;
        this.arg$3 = i;
        this.arg$4 = i2;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, boolean z, int i, int i2) {
        return new MakeupCamInternal$$Lambda$69(makeupCamInternal, z, i, i2);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The input is cast to a raw GroupedObservable, so its key and value types go unchecked
        // here.
        return MakeupCamInternal.lambda$groupProductInfoPositionBy$48(this.arg$1, this.arg$2, this.arg$3, this.arg$4, (GroupedObservable) obj);
    }
}
