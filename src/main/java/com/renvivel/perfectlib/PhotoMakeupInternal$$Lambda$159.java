/*
 * rx Function bound to a PhotoMakeupInternal that casts each item to an android Pair and returns
 * that instance's lambda$parseBrowInfo$51 result.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$159 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$159(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$159(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The method is called on arg$1 rather than statically, so a null arg$1 throws
        // NullPointerException here.
        return this.arg$1.lambda$parseBrowInfo$51((Pair) obj);
    }
}
