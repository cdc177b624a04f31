/*
 * Reactivex Function that passes each incoming List to resolveList on the captured
 * MakeupCamInternal instance and returns that method's result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$111 implements Function {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$111(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$111(makeupCamInternal);
    }

    @Override
    public Object apply(Object obj) {
        // A non-List input fails this cast with ClassCastException.
        return this.arg$1.resolveList((List) obj);
    }
}
