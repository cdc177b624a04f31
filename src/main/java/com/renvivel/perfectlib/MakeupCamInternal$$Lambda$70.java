/*
 * Binds a MakeupCamInternal instance into a Function that maps each ReshapeEffectId through
 * MakeupCamInternal.lambda$initReshapeEffectIds$35.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

/* synthetic */ final class MakeupCamInternal$$Lambda$70 implements Function {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$70(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$70(makeupCamInternal);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) {
        // This apply declares no checked exceptions, so the target can only throw unchecked ones
        // through it.
        return MakeupCamInternal.lambda$initReshapeEffectIds$35(this.arg$1, (ReshapeEffectId) obj);
    }
}
