/*
 * Stateless Consumer that casts each received value to Throwable and passes it to
 * SkuHandler.logSkuError. create hands out a single shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$110 implements Consumer {
    private static final SkuHandler$$Lambda$110 instance = new SkuHandler$$Lambda$110();

    private SkuHandler$$Lambda$110() {
    }

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.logSkuError((Throwable) obj);
    }
}
