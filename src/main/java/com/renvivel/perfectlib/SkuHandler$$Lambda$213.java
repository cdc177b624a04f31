/*
 * Consumes each Boolean emitted by a reactive stream by forwarding it to
 * SkuHandler.lambda$loadAvailableMakeupColorSkuSetsFromLocal$38. Any exception that method throws
 * propagates out of accept.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$213 implements Consumer {
    private static final SkuHandler$$Lambda$213 instance = new SkuHandler$$Lambda$213();

    private SkuHandler$$Lambda$213() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.lambda$loadAvailableMakeupColorSkuSetsFromLocal$38((Boolean) obj);
    }
}
