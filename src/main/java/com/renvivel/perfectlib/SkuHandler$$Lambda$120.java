/*
 * Consumer that handles the list produced for one key string. accept casts the received value to
 * List and calls SkuHandler.handleSkuSetList with the captured guid, flag, map, map2, callback,
 * counter and total, with the list last. It captures the same download state as Lambda$117 except
 * the handler, ConcurrentHashMap and cancelable, and adds the fixed guid, so each instance is tied
 * to one key.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final /* synthetic */ class SkuHandler$$Lambda$120 implements Consumer {
    /**
     * Fixed when the Consumer is created; every list it accepts is reported against this one
     * string.
     */
    private final String guid;
    private final boolean flag;
    private final Map map;
    private final Map map2;
    private final SkuHandler.DownloadSkuSetsCallback callback;
    private final AtomicInteger counter;
    /**
     * Copied by value at creation, while counter stays a shared reference whose current value
     * SkuHandler reads at call time.
     */
    private final int total;

    private SkuHandler$$Lambda$120(String str, boolean flag, Map map, Map map2, SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        this.guid = str;
        this.flag = flag;
        this.map = map;
        this.map2 = map2;
        this.callback = downloadSkuSetsCallback;
        this.counter = atomicInteger;
        this.total = i;
    }

    public static Consumer create(String str, boolean flag, Map map, Map map2, SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$120(str, flag, map, map2, downloadSkuSetsCallback, atomicInteger, i);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A value that is not a List fails the cast and SkuHandler.handleSkuSetList is not called.
        SkuHandler.handleSkuSetList(this.guid, this.flag, this.map, this.map2, this.callback, this.counter, this.total, (List) obj);
    }
}
