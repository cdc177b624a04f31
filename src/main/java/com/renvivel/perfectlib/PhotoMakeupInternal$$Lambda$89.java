/*
 * Stateless Function that casts its argument to a List and returns
 * ProductMappingUtility.convertList of it; every create call returns the one shared INSTANCE.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$89 implements Function {
    private static final PhotoMakeupInternal$$Lambda$89 INSTANCE = new PhotoMakeupInternal$$Lambda$89();

    private PhotoMakeupInternal$$Lambda$89() {
    }

    public static Function create() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        // An argument that is not a List fails here with ClassCastException.
        return ProductMappingUtility.convertList((List) obj);
    }
}
