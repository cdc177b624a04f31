/*
 * Maps a YMKPrimitiveData.MakeupColor to whatever PhotoMakeupInternal.access$49900 returns, as a
 * stateless Guava Function shared through getInstance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class PhotoMakeupInternal$$Lambda$33 implements Function {
    private static final PhotoMakeupInternal$$Lambda$33 instance = new PhotoMakeupInternal$$Lambda$33();

    private PhotoMakeupInternal$$Lambda$33() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        // An argument that is not a MakeupColor fails the cast with ClassCastException, while null
        // passes through to the call.
        return PhotoMakeupInternal.access$49900((YMKPrimitiveData.MakeupColor) obj);
    }
}
