/*
 * Converts a VtoSetting with PhotoMakeupInternal.access$50800 as a shared RxJava Function with no
 * state; getInstance always returns the one instance made when the class loads.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$42 implements Function {
    private static final PhotoMakeupInternal$$Lambda$42 instance = new PhotoMakeupInternal$$Lambda$42();

    private PhotoMakeupInternal$$Lambda$42() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.access$50800((VtoSetting) obj);
    }
}
