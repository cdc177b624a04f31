/*
 * Stateless rx Function that casts each item to an android Pair and returns the static
 * lambda$mapLipListMapToListLipsColorInfo$25 result for it, using one shared instance.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$23 implements Function {
    private static final PhotoMakeupInternal$$Lambda$23 instance = new PhotoMakeupInternal$$Lambda$23();

    private PhotoMakeupInternal$$Lambda$23() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // A null item passes the cast and reaches the helper as null.
        return PhotoMakeupInternal.lambda$mapLipListMapToListLipsColorInfo$25((Pair) obj);
    }
}
