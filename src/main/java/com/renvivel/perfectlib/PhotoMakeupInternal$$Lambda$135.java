/*
 * Stateless RxJava Function that maps each VtoSetting through the static
 * PhotoMakeupInternal.lambda$null$30.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$135 implements Function {
    /**
     * Nothing is captured, so a single shared object is enough. Every call to lambdaFactory$
     * returns this same instance.
     */
    private static final PhotoMakeupInternal$$Lambda$135 instance;

    private PhotoMakeupInternal$$Lambda$135() {
    }

    static {
        instance = new PhotoMakeupInternal$$Lambda$135();
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$null$30((VtoSetting) obj);
    }
}
