/*
 * Maps a Throwable from a reactive stream to a value by handing it, with eight bound values, to
 * SkuHandler.access$56800 and returning that routine's result unchanged.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$157 implements Function {
    private final DownloadTaskCancelable arg$1;
    private final SkuDataForProtocol.DownloadComponent arg$2;
    private final SkuDataForProtocol arg$3;
    private final Map arg$4;
    private final AtomicInteger arg$5;
    private final Map arg$6;
    private final ProgressCallback arg$7;
    private final int arg$8;

    private SkuHandler$$Lambda$157(DownloadTaskCancelable downloadTaskCancelable, SkuDataForProtocol.DownloadComponent downloadComponent, SkuDataForProtocol skuDataForProtocol, Map map, AtomicInteger atomicInteger, Map map2, ProgressCallback progressCallback, int i) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = downloadComponent;
        this.arg$3 = skuDataForProtocol;
        this.arg$4 = map;
        this.arg$5 = atomicInteger;
        this.arg$6 = map2;
        this.arg$7 = progressCallback;
        this.arg$8 = i;
    }

    /**
     * Unlike the Consumer that binds the same download component, this binds neither the
     * SkuHandler instance nor the queue. It passes only the cancel handle, component, data, two
     * maps, counter, callback and int.
     */
    public static Function create(DownloadTaskCancelable downloadTaskCancelable, SkuDataForProtocol.DownloadComponent downloadComponent, SkuDataForProtocol skuDataForProtocol, Map map, AtomicInteger atomicInteger, Map map2, ProgressCallback progressCallback, int i) {
        return new SkuHandler$$Lambda$157(downloadTaskCancelable, downloadComponent, skuDataForProtocol, map, atomicInteger, map2, progressCallback, i);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The input is cast to Throwable and passed last. Any other type throws ClassCastException
        // inside apply, and access$56800 never runs.
        return SkuHandler.access$56800(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, (Throwable) obj);
    }
}
