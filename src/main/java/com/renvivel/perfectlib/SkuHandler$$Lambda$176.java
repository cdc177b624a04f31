/*
 * Receives a File from a reactive stream and passes it, with the bound DownloadItem, two
 * AtomicIntegers, a double and a progress callback, to SkuHandler.access$51600. The counters and
 * callback are the same objects the Function and Callable built from the same arguments hold, so
 * counts changed here are seen by them.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadItem;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$176 implements Consumer {
    private final DownloadItem arg$1;
    private final AtomicInteger arg$2;
    private final AtomicInteger arg$3;
    private final double arg$4;
    private final ProgressCallback arg$5;

    private SkuHandler$$Lambda$176(DownloadItem downloadItem, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, double d, ProgressCallback progressCallback) {
        this.arg$1 = downloadItem;
        this.arg$2 = atomicInteger;
        this.arg$3 = atomicInteger2;
        this.arg$4 = d;
        this.arg$5 = progressCallback;
    }

    /**
     * Parameter order matches the fields and the call. The two AtomicIntegers differ only by
     * position, so callers must keep them in the same order as for the related Function and
     * Callable.
     */
    public static Consumer create(DownloadItem downloadItem, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, double d, ProgressCallback progressCallback) {
        return new SkuHandler$$Lambda$176(downloadItem, atomicInteger, atomicInteger2, d, progressCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The File is passed last. An item of any other type fails the cast with
        // ClassCastException.
        SkuHandler.access$51600(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, (File) obj);
    }
}
