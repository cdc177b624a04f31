/*
 * One shared, stateless Function that maps each EffectId to the value
 * PhotoMakeupInternal.toEffectIdSku returns; lambdaFactory$ returns that same instance every time.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$73 implements Function {
    private static final PhotoMakeupInternal$$Lambda$73 instance = new PhotoMakeupInternal$$Lambda$73();

    private PhotoMakeupInternal$$Lambda$73() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.toEffectIdSku((EffectId) obj);
    }
}
