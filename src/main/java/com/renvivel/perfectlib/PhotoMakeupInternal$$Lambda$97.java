/*
 * Shared stateless RxJava Function that casts each input to a List and maps it through
 * PhotoMakeupInternal.access$56900; unlike the Guava Function variants, its apply may throw
 * checked exceptions.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$97 implements Function {
    private static final PhotoMakeupInternal$$Lambda$97 INSTANCE = new PhotoMakeupInternal$$Lambda$97();

    private PhotoMakeupInternal$$Lambda$97() {
    }

    public static Function create() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.access$56900((List) obj);
    }
}
