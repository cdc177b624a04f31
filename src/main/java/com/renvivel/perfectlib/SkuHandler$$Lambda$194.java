package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.collect.Multimap;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

/**
 * Stateless Function that turns a Multimap into whatever SkuHandler.access$49400 returns. Because
 * nothing is captured, lambdaFactory$ hands out one shared instance, and a non-Multimap input
 * fails the cast.
 */
final class SkuHandler$$Lambda$194 implements Function {
    private static final SkuHandler$$Lambda$194 instance = new SkuHandler$$Lambda$194();

    private SkuHandler$$Lambda$194() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$49400((Multimap) obj);
    }
}
