/*
 * Stateless RxJava Function that maps each android.util.Pair through the static
 * PhotoMakeupInternal.lambda$null$10.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$152 implements Function {
    private static final PhotoMakeupInternal$$Lambda$152 instance;

    private PhotoMakeupInternal$$Lambda$152() {
    }

    static {
        instance = new PhotoMakeupInternal$$Lambda$152();
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The cast is to a raw Pair, so the types of first and second are not checked here. A
        // mismatch fails inside the target.
        return PhotoMakeupInternal.lambda$null$10((Pair) obj);
    }
}
