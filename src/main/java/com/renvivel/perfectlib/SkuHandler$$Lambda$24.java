/*
 * Hands a ConcurrentHashMap and a Map, in that order, to SkuHandler.mergeResultMap. The first
 * argument must be a ConcurrentHashMap or the cast throws before the merge is reached.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final /* synthetic */ class SkuHandler$$Lambda$24 implements BiConsumer {
    /**
     * It is stateless, so one instance is shared by all callers.
     */
    private static final SkuHandler$$Lambda$24 instance = new SkuHandler$$Lambda$24();

    private SkuHandler$$Lambda$24() {
    }

    public static BiConsumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj, Object obj2) throws Exception {
        SkuHandler.mergeResultMap((ConcurrentHashMap) obj, (Map) obj2);
    }
}
