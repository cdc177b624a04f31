/*
 * Stateless RxJava Function that maps each ConfigureData.EventData through the static
 * PhotoMakeupInternal.lambda$null$1 and emits the result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$143 implements Function {
    /**
     * One shared instance is created when the class loads and is returned by every lambdaFactory$
     * call, because there is no state to vary.
     */
    private static final PhotoMakeupInternal$$Lambda$143 instance;

    private PhotoMakeupInternal$$Lambda$143() {
    }

    static {
        instance = new PhotoMakeupInternal$$Lambda$143();
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$null$1((MakeupCamInternal.ConfigureData.EventData) obj);
    }
}
