/*
 * Stateless Consumer of a Boolean that forwards it alone to SkuHandler.access$23200. Having no
 * captured values, it is served as one shared instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$208 implements Consumer {
    private static final SkuHandler$$Lambda$208 instance = new SkuHandler$$Lambda$208();

    private SkuHandler$$Lambda$208() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.access$23200((Boolean) obj);
    }
}
