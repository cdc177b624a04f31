/*
 * Stateless Callable that runs SkuHandler.performClear only when call() is invoked and returns its
 * result. Creating it does nothing, and create returns one shared instance.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class SkuHandler$$Lambda$13 implements Callable {
    private static final SkuHandler$$Lambda$13 instance = new SkuHandler$$Lambda$13();

    private SkuHandler$$Lambda$13() {
    }

    public static Callable create() {
        return instance;
    }

    @Override
    public Object call() throws Exception {
        return SkuHandler.performClear();
    }
}
