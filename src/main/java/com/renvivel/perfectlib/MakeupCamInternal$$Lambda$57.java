/*
 * Binds a MakeupCamInternal instance into a reactive Function. The Function maps each
 * PerfectEffect through MakeupCamInternal.lambda$fetchFunStickerOptions$11 and returns whatever
 * that method returns.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

/* synthetic */ final class MakeupCamInternal$$Lambda$57 implements Function {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$57(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$57(makeupCamInternal);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) {
        return MakeupCamInternal.lambda$fetchFunStickerOptions$11(this.arg$1, (PerfectEffect) obj);
    }
}
