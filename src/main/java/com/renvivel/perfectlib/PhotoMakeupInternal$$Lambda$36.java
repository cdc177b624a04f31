/*
 * Converts a Pair with PhotoMakeupInternal.access$50200 as an RxJava Function, held in one shared
 * instance with no state.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$36 implements Function {
    private static final PhotoMakeupInternal$$Lambda$36 instance = new PhotoMakeupInternal$$Lambda$36();

    private PhotoMakeupInternal$$Lambda$36() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.access$50200((Pair) obj);
    }
}
