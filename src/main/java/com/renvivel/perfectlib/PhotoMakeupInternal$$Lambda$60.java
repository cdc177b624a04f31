/*
 * Shares one stateless Function that turns each List it receives into the result of
 * PhotoMakeupInternal.buildConfigureFromList.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$60 implements Function {
    private static final PhotoMakeupInternal$$Lambda$60 instance = new PhotoMakeupInternal$$Lambda$60();

    private PhotoMakeupInternal$$Lambda$60() {
    }

    /**
     * Returns the same instance on every call, which works because the object captures no state.
     */
    public static Function lambdaFactory$() {
        return instance;
    }

    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.buildConfigureFromList((List) obj);
    }
}
