/*
 * Stateless Action that calls SkuHandler.access$48000 with no arguments. Because it captures
 * nothing, lambdaFactory$ returns one shared instance instead of allocating a new one each time.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class SkuHandler$$Lambda$19 implements Action {
    private static final SkuHandler$$Lambda$19 instance = new SkuHandler$$Lambda$19();

    private SkuHandler$$Lambda$19() {
    }

    public static Action lambdaFactory$() {
        return instance;
    }

    @Override
    public void run() throws Exception {
        SkuHandler.access$48000();
    }
}
