/*
 * Stateless Guava-style Function, not an rx one, that maps each YMKPrimitiveData.MakeupColor to
 * the static lambda$buildMakeupColorIdList$50 result. One shared instance is reused.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class PhotoMakeupInternal$$Lambda$29 implements Function {
    private static final PhotoMakeupInternal$$Lambda$29 instance = new PhotoMakeupInternal$$Lambda$29();

    private PhotoMakeupInternal$$Lambda$29() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        // apply declares no throws clause, as the Guava interface requires.
        return PhotoMakeupInternal.lambda$buildMakeupColorIdList$50((YMKPrimitiveData.MakeupColor) obj);
    }
}
