/*
 * Stateless rx Function that casts each item to an android Pair and forwards it to a static
 * PhotoMakeupInternal helper. It returns that helper's result unchanged.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$154 implements Function {
    /**
     * It captures no state, so one instance is shared by every caller.
     */
    private static final PhotoMakeupInternal$$Lambda$154 instance = new PhotoMakeupInternal$$Lambda$154();

    private PhotoMakeupInternal$$Lambda$154() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$mapEyeShadowListInfoMapToListEyeShadowInfo$48$PhotoMakeupInternal((Pair) obj);
    }
}
