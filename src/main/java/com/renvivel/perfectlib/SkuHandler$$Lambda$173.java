/*
 * Defers the per-item work of SkuHandler.access$51300 into a Callable, so the routine runs only
 * when call is invoked, not when create is. It binds the same cancel handle, two counters, double
 * and callback as the Function that maps a DownloadItem through access$51200, plus the item itself
 * as the first value.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadItem;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$173 implements Callable {
    private final DownloadItem arg$1;
    private final DownloadTaskCancelable arg$2;
    private final AtomicInteger arg$3;
    private final AtomicInteger arg$4;
    private final double arg$5;
    private final ProgressCallback arg$6;

    private SkuHandler$$Lambda$173(DownloadItem downloadItem, DownloadTaskCancelable downloadTaskCancelable, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, double d, ProgressCallback progressCallback) {
        this.arg$1 = downloadItem;
        this.arg$2 = downloadTaskCancelable;
        this.arg$3 = atomicInteger;
        this.arg$4 = atomicInteger2;
        this.arg$5 = d;
        this.arg$6 = progressCallback;
    }

    /**
     * A fresh Callable per item. The counters and callback are the caller's shared objects, so
     * several Callables built from the same arguments all update one set of counts.
     */
    public static Callable create(DownloadItem downloadItem, DownloadTaskCancelable downloadTaskCancelable, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, double d, ProgressCallback progressCallback) {
        return new SkuHandler$$Lambda$173(downloadItem, downloadTaskCancelable, atomicInteger, atomicInteger2, d, progressCallback);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // Any exception from access$51300 escapes call unchanged, since Callable.call declares
        // throws Exception. The return value is passed on as given.
        return SkuHandler.access$51300(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6);
    }
}
