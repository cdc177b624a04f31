/*
 * Stateless Consumer that casts each received value to Throwable and passes it to
 * SkuHandler.logSkuSetsError. Because nothing is captured, create always returns the same
 * instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$104 implements Consumer {
    private static final SkuHandler$$Lambda$104 instance = new SkuHandler$$Lambda$104();

    private SkuHandler$$Lambda$104() {
    }

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.logSkuSetsError((Throwable) obj);
    }
}
