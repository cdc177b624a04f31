/*
 * Turns a call to the static routine SkuHandler.access$56500 into a reactive Consumer. create
 * binds eleven values once, and each accept call forwards all of them plus the incoming item. The
 * instance keeps only final references, so the two maps, the queue, the AtomicInteger and the
 * callback are the caller's own objects, and every accept call on one instance works on the same
 * ones.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$156 implements Consumer {
    private final SkuHandler arg$1;
    private final DownloadTaskCancelable arg$2;
    private final SkuDataForProtocol arg$3;
    private final SkuDataForProtocol.DownloadComponent arg$4;
    private final Map arg$5;
    private final AtomicInteger arg$6;
    private final Queue arg$7;
    private final Map arg$8;
    private final boolean arg$9;
    private final ProgressCallback arg$10;
    private final int arg$11;

    private SkuHandler$$Lambda$156(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable, SkuDataForProtocol skuDataForProtocol, SkuDataForProtocol.DownloadComponent downloadComponent, Map map, AtomicInteger atomicInteger, Queue queue, Map map2, boolean z, ProgressCallback progressCallback, int i) {
        this.arg$1 = skuHandler;
        this.arg$2 = downloadTaskCancelable;
        this.arg$3 = skuDataForProtocol;
        this.arg$4 = downloadComponent;
        this.arg$5 = map;
        this.arg$6 = atomicInteger;
        this.arg$7 = queue;
        this.arg$8 = map2;
        this.arg$9 = z;
        this.arg$10 = progressCallback;
        this.arg$11 = i;
    }

    /**
     * Builds a fresh instance on each call. Fields keep the parameter order, so arg$1 through
     * arg$11 line up with the first eleven parameters of access$56500.
     */
    public static Consumer create(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable, SkuDataForProtocol skuDataForProtocol, SkuDataForProtocol.DownloadComponent downloadComponent, Map map, AtomicInteger atomicInteger, Queue queue, Map map2, boolean z, ProgressCallback progressCallback, int i) {
        return new SkuHandler$$Lambda$156(skuHandler, downloadTaskCancelable, skuDataForProtocol, downloadComponent, map, atomicInteger, queue, map2, z, progressCallback, i);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // Casts the emitted item to String and passes it last, after all bound values. A
        // non-String item throws ClassCastException here, and that reaches the stream as an error
        // from accept.
        SkuHandler.access$56500(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, this.arg$10, this.arg$11, (String) obj);
    }
}
