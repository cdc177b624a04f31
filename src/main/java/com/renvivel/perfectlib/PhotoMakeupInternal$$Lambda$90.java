/*
 * Single shared Function that casts its input to a List and returns
 * PhotoMakeupInternal.access$56100 of it; it keeps no state, so one instance serves every caller.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$90 implements Function {
    private static final PhotoMakeupInternal$$Lambda$90 INSTANCE = new PhotoMakeupInternal$$Lambda$90();

    private PhotoMakeupInternal$$Lambda$90() {
    }

    public static Function create() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        return PhotoMakeupInternal.access$56100((List) obj);
    }
}
