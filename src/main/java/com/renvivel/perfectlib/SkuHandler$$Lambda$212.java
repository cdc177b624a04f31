/*
 * Maps a List arriving in a reactive stream to the result of
 * SkuHandler.lambda$loadAvailableMakeupColorSkuSetsFromLocal$37, passing the list in as the only
 * argument.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class SkuHandler$$Lambda$212 implements Function {
    /**
     * This is a shared singleton, since nothing is captured per use.
     */
    private static final SkuHandler$$Lambda$212 instance = new SkuHandler$$Lambda$212();

    private SkuHandler$$Lambda$212() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.lambda$loadAvailableMakeupColorSkuSetsFromLocal$37((List) obj);
    }
}
