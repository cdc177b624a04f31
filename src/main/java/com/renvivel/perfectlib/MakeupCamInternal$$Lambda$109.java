/*
 * Reactivex Function that maps a List through mapList on the captured MakeupCamInternal instance
 * and returns what mapList returns.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$109 implements Function {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$109(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$109(makeupCamInternal);
    }

    @Override
    public Object apply(Object obj) {
        // A value that is not a List fails this cast with ClassCastException.
        return this.arg$1.mapList((List) obj);
    }
}
