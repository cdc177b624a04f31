/*
 * Stateless RxJava mapping step that passes each Pair element to MakeupCamInternal.access$47800
 * and emits its return value.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$134 implements Function {
    /**
     * This is the single shared instance, and getInstance never creates another.
     */
    private static final MakeupCamInternal$$Lambda$134 INSTANCE = new MakeupCamInternal$$Lambda$134();

    private MakeupCamInternal$$Lambda$134() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.access$47800((Pair) obj);
    }
}
