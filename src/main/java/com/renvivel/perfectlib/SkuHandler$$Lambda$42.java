/*
 * A Function that maps each android.util.Pair to the result of SkuHandler.mapSkuSetPair. It is
 * stateless, so lambdaFactory$ always returns the same instance.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class SkuHandler$$Lambda$42 implements Function {
    private static final SkuHandler$$Lambda$42 instance = new SkuHandler$$Lambda$42();

    private SkuHandler$$Lambda$42() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.mapSkuSetPair((Pair) obj);
    }
}
