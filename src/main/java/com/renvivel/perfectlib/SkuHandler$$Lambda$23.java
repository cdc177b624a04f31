/*
 * Defers a call to SkuHandler.downloadVideo behind a Callable. It captures a cancel handle, a
 * list, a map, a shared counter and a progress callback when built, and passes them in that order
 * when call runs. Nothing is done until call is invoked, so the download work runs on whichever
 * thread or scheduler invokes it. The result of downloadVideo is returned unchanged.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

final /* synthetic */ class SkuHandler$$Lambda$23 implements Callable {
    private final DownloadTaskCancelable arg$1;
    private final List arg$2;
    private final Map arg$3;
    /**
     * The AtomicInteger is held by reference. Any change made to it inside downloadVideo is
     * visible to every other holder of the same object.
     */
    private final AtomicInteger arg$4;
    private final ProgressCallback arg$5;

    private SkuHandler$$Lambda$23(DownloadTaskCancelable downloadTaskCancelable, List list, Map map, AtomicInteger atomicInteger, ProgressCallback progressCallback) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = list;
        this.arg$3 = map;
        this.arg$4 = atomicInteger;
        this.arg$5 = progressCallback;
    }

    public static Callable lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable, List list, Map map, AtomicInteger atomicInteger, ProgressCallback progressCallback) {
        return new SkuHandler$$Lambda$23(downloadTaskCancelable, list, map, atomicInteger, progressCallback);
    }

    @Override
    public Object call() throws Exception {
        return SkuHandler.downloadVideo(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
