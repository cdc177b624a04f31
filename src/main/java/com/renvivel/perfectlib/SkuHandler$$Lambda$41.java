/*
 * A Predicate on android.util.Pair values that leaves the keep-or-drop decision to
 * SkuHandler.filterSkuSetPair. One stateless instance is shared by all callers.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

final /* synthetic */ class SkuHandler$$Lambda$41 implements Predicate {
    private static final SkuHandler$$Lambda$41 instance = new SkuHandler$$Lambda$41();

    private SkuHandler$$Lambda$41() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return SkuHandler.filterSkuSetPair((Pair) obj);
    }
}
