/*
 * Defers SkuHandler.access$49800 into a Callable that binds the handler, a cancel handle and a
 * Map. The routine runs only when call is invoked.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;

import java.util.Map;
import java.util.concurrent.Callable;

final class SkuHandler$$Lambda$178 implements Callable {
    private final SkuHandler arg$1;
    private final DownloadTaskCancelable arg$2;
    private final Map arg$3;

    private SkuHandler$$Lambda$178(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable, Map map) {
        this.arg$1 = skuHandler;
        this.arg$2 = downloadTaskCancelable;
        this.arg$3 = map;
    }

    /**
     * Stores the Map reference, not a copy, so entries added before call runs are seen by
     * access$49800.
     */
    public static Callable create(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable, Map map) {
        return new SkuHandler$$Lambda$178(skuHandler, downloadTaskCancelable, map);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // Returns the routine's result unchanged. Any exception it throws escapes call, since
        // Callable.call declares throws Exception.
        return SkuHandler.access$49800(this.arg$1, this.arg$2, this.arg$3);
    }
}
