/*
 * Single shared Guava-style Function that hands each raw List to
 * ProductMappingUtility.transformList and returns the result. It holds no PhotoMakeupInternal.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$125 implements Function {
    private static final PhotoMakeupInternal$$Lambda$125 instance = new PhotoMakeupInternal$$Lambda$125();

    private PhotoMakeupInternal$$Lambda$125() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object obj) {
        // Only the List type is checked by the cast, and a non-List input throws
        // ClassCastException.
        return ProductMappingUtility.transformList((List) obj);
    }
}
