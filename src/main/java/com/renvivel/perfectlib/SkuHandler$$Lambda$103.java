/*
 * Stateless Consumer that casts each received value to List and hands it to
 * SkuHandler.saveSkuSets. It captures nothing, so create returns one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final /* synthetic */ class SkuHandler$$Lambda$103 implements Consumer {
    private static final SkuHandler$$Lambda$103 instance = new SkuHandler$$Lambda$103();

    private SkuHandler$$Lambda$103() {
    }

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.saveSkuSets((List) obj);
    }
}
