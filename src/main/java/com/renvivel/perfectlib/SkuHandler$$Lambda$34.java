/*
 * A Callable with no captured state that returns whatever SkuHandler.lambda$subscribeTo$48
 * produces. The value is computed anew on each call.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class SkuHandler$$Lambda$34 implements Callable {
    private static final SkuHandler$$Lambda$34 instance = new SkuHandler$$Lambda$34();

    private SkuHandler$$Lambda$34() {
    }

    public static Callable lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call() throws Exception {
        return SkuHandler.lambda$subscribeTo$48();
    }
}
