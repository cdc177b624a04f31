/*
 * Runnable that passes the captured callback, AtomicInteger and total to
 * SkuHandler.finishDownloadBatch when run. Because the AtomicInteger itself is passed, the method
 * reads the count as it stands at run time. Only the target method differs from Lambda$122.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.atomic.AtomicInteger;

final /* synthetic */ class SkuHandler$$Lambda$123 implements Runnable {
    private final SkuHandler.DownloadSkuSetsCallback callback;
    private final AtomicInteger counter;
    private final int total;

    private SkuHandler$$Lambda$123(SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        this.callback = downloadSkuSetsCallback;
        this.counter = atomicInteger;
        this.total = i;
    }

    public static Runnable create(SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$123(downloadSkuSetsCallback, atomicInteger, i);
    }

    @Override
    public void run() {
        SkuHandler.finishDownloadBatch(this.callback, this.counter, this.total);
    }
}
