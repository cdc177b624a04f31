/*
 * Guava Function that treats each input as an Integer index and returns the element at that
 * position in a captured List.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$30 implements Function {
    private final List arg$1;

    private PhotoMakeupInternal$$Lambda$30(List list) {
        this.arg$1 = list;
    }

    public static Function lambdaFactory$(List list) {
        return new PhotoMakeupInternal$$Lambda$30(list);
    }

    @Override
    public Object apply(Object obj) {
        // For example, index 2 of [a, b, c] gives c. An index outside 0 to size minus 1 throws
        // IndexOutOfBoundsException, and a null input throws NullPointerException on unboxing.
        return this.arg$1.get(((Integer) obj).intValue());
    }
}
