/*
 * Single shared Function mapping each EffectId to the value PhotoMakeupInternal.toEffectIdKey
 * returns; lambdaFactory$ always hands back that one instance since it holds no state.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$67 implements Function {
    private static final PhotoMakeupInternal$$Lambda$67 instance = new PhotoMakeupInternal$$Lambda$67();

    private PhotoMakeupInternal$$Lambda$67() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.toEffectIdKey((EffectId) obj);
    }
}
