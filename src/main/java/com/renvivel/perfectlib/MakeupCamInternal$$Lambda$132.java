/*
 * Stateless RxJava mapping step that passes each Pair element to MakeupCamInternal.access$47600
 * and emits whatever that call returns.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$132 implements Function {
    /**
     * One shared instance is enough because nothing is captured.
     */
    private static final MakeupCamInternal$$Lambda$132 INSTANCE = new MakeupCamInternal$$Lambda$132();

    private MakeupCamInternal$$Lambda$132() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.access$47600((Pair) obj);
    }
}
