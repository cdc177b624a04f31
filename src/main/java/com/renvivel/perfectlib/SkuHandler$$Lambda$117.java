/*
 * Function that turns each key string into the result of SkuHandler.downloadSkuMapping on the
 * captured handler instance. Unlike most of these adapters, it calls an instance method, so the
 * handler must be non-null when apply runs. It also carries the shared download state: a
 * ConcurrentHashMap, two Maps, the callback, an AtomicInteger counter and the int total. The same
 * callback, counter and total types are taken by Lambda$116 and Lambda$120 to $124, so one
 * AtomicInteger given to several of them is seen by all.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final /* synthetic */ class SkuHandler$$Lambda$117 implements Function {
    private final SkuHandler handler;
    private final ConcurrentHashMap concurrentMap;
    private final DownloadTaskCancelable cancelable;
    /**
     * Passed through unchanged as the third argument of downloadSkuMapping; its meaning is decided
     * there.
     */
    private final boolean flag;
    private final Map map;
    /**
     * map and map2 share the raw Map type, so only the positional order in create and in the call
     * below keeps them apart.
     */
    private final Map map2;
    private final SkuHandler.DownloadSkuSetsCallback callback;
    private final AtomicInteger counter;
    private final int total;

    private SkuHandler$$Lambda$117(SkuHandler skuHandler, ConcurrentHashMap concurrentHashMap, DownloadTaskCancelable downloadTaskCancelable, boolean flag, Map map, Map map2, SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        this.handler = skuHandler;
        this.concurrentMap = concurrentHashMap;
        this.cancelable = downloadTaskCancelable;
        this.flag = flag;
        this.map = map;
        this.map2 = map2;
        this.callback = downloadSkuSetsCallback;
        this.counter = atomicInteger;
        this.total = i;
    }

    public static Function create(SkuHandler skuHandler, ConcurrentHashMap concurrentHashMap, DownloadTaskCancelable downloadTaskCancelable, boolean flag, Map map, Map map2, SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$117(skuHandler, concurrentHashMap, downloadTaskCancelable, flag, map, map2, downloadSkuSetsCallback, atomicInteger, i);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Copying cancelable and total into locals has no effect on behaviour; the same values are
        // passed as if the fields were used directly.
        DownloadTaskCancelable downloadTaskCancelable = this.cancelable;
        int i = this.total;
        // Argument order: concurrentMap, cancelable, flag, map, map2, callback, counter, total,
        // then the input cast to String; a non-String input throws ClassCastException here.
        return this.handler.downloadSkuMapping(this.concurrentMap, downloadTaskCancelable, this.flag, this.map, this.map2, this.callback, this.counter, i, (String) obj);
    }
}
