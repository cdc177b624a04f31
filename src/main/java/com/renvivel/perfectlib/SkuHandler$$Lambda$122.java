/*
 * Runnable that passes the captured callback, AtomicInteger and total to
 * SkuHandler.reportDownloadProgress on each run. The counter is passed as the shared object, not a
 * snapshot, so the method sees its value at run time. Lambda$123 and $124 capture the same three
 * values.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.atomic.AtomicInteger;

final /* synthetic */ class SkuHandler$$Lambda$122 implements Runnable {
    private final SkuHandler.DownloadSkuSetsCallback callback;
    private final AtomicInteger counter;
    private final int total;

    private SkuHandler$$Lambda$122(SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        this.callback = downloadSkuSetsCallback;
        this.counter = atomicInteger;
        this.total = i;
    }

    public static Runnable create(SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$122(downloadSkuSetsCallback, atomicInteger, i);
    }

    @Override
    public void run() {
        SkuHandler.reportDownloadProgress(this.callback, this.counter, this.total);
    }
}
