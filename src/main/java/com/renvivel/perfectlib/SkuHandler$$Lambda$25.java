/*
 * Maps a Map emitted by a reactive stream to the result of lambda$downloadVideoInTaskPool$40 on a
 * captured SkuHandler. Besides the map, it supplies five values fixed at creation: a cancel
 * handle, two AtomicInteger objects, a progress callback and a double. The counters are shared
 * references, so whatever they hold persists across every apply on this instance and is visible to
 * their other holders.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final /* synthetic */ class SkuHandler$$Lambda$25 implements Function {
    private final SkuHandler arg$1;
    private final DownloadTaskCancelable arg$2;
    private final AtomicInteger arg$3;
    private final ProgressCallback arg$4;
    /**
     * This plain double is copied in at creation, so later changes by the caller never reach the
     * target method.
     */
    private final double arg$5;
    private final AtomicInteger arg$6;

    private SkuHandler$$Lambda$25(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable, AtomicInteger atomicInteger, ProgressCallback progressCallback, double d, AtomicInteger atomicInteger2) {
        this.arg$1 = skuHandler;
        this.arg$2 = downloadTaskCancelable;
        this.arg$3 = atomicInteger;
        this.arg$4 = progressCallback;
        this.arg$5 = d;
        this.arg$6 = atomicInteger2;
    }

    public static Function lambdaFactory$(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable, AtomicInteger atomicInteger, ProgressCallback progressCallback, double d, AtomicInteger atomicInteger2) {
        return new SkuHandler$$Lambda$25(skuHandler, downloadTaskCancelable, atomicInteger, progressCallback, d, atomicInteger2);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The captured values go in their capture order, and the incoming map is appended last.
        return this.arg$1.lambda$downloadVideoInTaskPool$40(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, (Map) obj);
    }
}
