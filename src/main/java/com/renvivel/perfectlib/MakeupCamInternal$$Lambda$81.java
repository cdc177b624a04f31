/*
 * Supplies one shared Guava Function that casts its input to List and returns
 * MakeupCamInternal.lambda$null$25 applied to it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

import java.util.List;

/* synthetic */ final class MakeupCamInternal$$Lambda$81 implements Function {
    private static final MakeupCamInternal$$Lambda$81 instance = new MakeupCamInternal$$Lambda$81();

    private MakeupCamInternal$$Lambda$81() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.com.google.common.base.Function
    public Object apply(Object obj) {
        // apply declares no throws clause, so the target cannot throw checked exceptions through
        // it.
        return MakeupCamInternal.lambda$null$25((List) obj);
    }
}
