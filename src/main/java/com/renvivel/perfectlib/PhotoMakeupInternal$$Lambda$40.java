/*
 * Converts a Pair with PhotoMakeupInternal.access$50600 as a shared RxJava Function with no state;
 * an argument that is not a Pair throws ClassCastException out of apply.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$40 implements Function {
    private static final PhotoMakeupInternal$$Lambda$40 instance = new PhotoMakeupInternal$$Lambda$40();

    private PhotoMakeupInternal$$Lambda$40() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.access$50600((Pair) obj);
    }
}
