/*
 * Predicate used to decide per key string whether work is still pending. test casts its input to
 * String and passes it last, after the five captured values, to SkuHandler.isSkuPending, returning
 * that boolean unchanged.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final /* synthetic */ class SkuHandler$$Lambda$116 implements Predicate {
    private final ConcurrentHashMap concurrentMap;
    private final Map map;
    private final SkuHandler.DownloadSkuSetsCallback callback;
    /**
     * Held by reference, so any other object given this same AtomicInteger sees every increment or
     * reset made through it.
     */
    private final AtomicInteger counter;
    /**
     * Copied by value at creation; later changes to the caller's variable do not reach this
     * Predicate.
     */
    private final int total;

    private SkuHandler$$Lambda$116(ConcurrentHashMap concurrentHashMap, Map map, SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        this.concurrentMap = concurrentHashMap;
        this.map = map;
        this.callback = downloadSkuSetsCallback;
        this.counter = atomicInteger;
        this.total = i;
    }

    public static Predicate create(ConcurrentHashMap concurrentHashMap, Map map, SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$116(concurrentHashMap, map, downloadSkuSetsCallback, atomicInteger, i);
    }

    @Override
    public boolean test(Object obj) throws Exception {
        // Argument order is concurrentMap, map, callback, counter, total, then the tested String;
        // map and concurrentMap are both Map types, so swapping them would still compile.
        return SkuHandler.isSkuPending(this.concurrentMap, this.map, this.callback, this.counter, this.total, (String) obj);
    }
}
