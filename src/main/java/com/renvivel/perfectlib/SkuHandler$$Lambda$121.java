/*
 * Function for the failure path of one key string. apply casts the input to Throwable and returns
 * the result of SkuHandler.handleDownloadError, passing the captured guid, map, callback, counter
 * and total first. Unlike Lambda$120, it takes no flag and no second Map.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final /* synthetic */ class SkuHandler$$Lambda$121 implements Function {
    private final AtomicInteger counter;
    private final String guid;
    private final int total;
    private final Map map;
    private final SkuHandler.DownloadSkuSetsCallback callback;

    /**
     * Fields are assigned in a different order from the parameters, but each field still receives
     * its own matching argument.
     */
    private SkuHandler$$Lambda$121(String str, Map map, SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        this.guid = str;
        this.total = i;
        this.map = map;
        this.counter = atomicInteger;
        this.callback = downloadSkuSetsCallback;
    }

    public static Function create(String str, Map map, SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$121(str, map, downloadSkuSetsCallback, atomicInteger, i);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        String str = this.guid;
        int i = this.total;
        // Argument order is guid, map, callback, counter, total, then the Throwable; the two local
        // copies do not change any value passed.
        return SkuHandler.handleDownloadError(str, this.map, this.callback, this.counter, i, (Throwable) obj);
    }
}
