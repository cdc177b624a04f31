/*
 * Function from an Integer to an Object, computed by SkuHandler.access$49500 against one Multimap
 * fixed at creation. The Multimap is held by reference, so later changes to it affect subsequent
 * apply calls.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.collect.Multimap;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$195 implements Function {
    private final Multimap arg$1;

    private SkuHandler$$Lambda$195(Multimap multimap) {
        this.arg$1 = multimap;
    }

    public static Function lambdaFactory$(Multimap multimap) {
        return new SkuHandler$$Lambda$195(multimap);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$49500(this.arg$1, (Integer) obj);
    }
}
