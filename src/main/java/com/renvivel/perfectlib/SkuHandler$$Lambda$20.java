/*
 * Callable that holds off SkuHandler.access$48100 for one DownloadTaskCancelable until call runs,
 * so the work happens on the invoking thread at that time. Exceptions from that method leave
 * through call, which is declared to throw Exception.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;

import java.util.concurrent.Callable;

final class SkuHandler$$Lambda$20 implements Callable {
    private final DownloadTaskCancelable arg$1;

    private SkuHandler$$Lambda$20(DownloadTaskCancelable downloadTaskCancelable) {
        this.arg$1 = downloadTaskCancelable;
    }

    public static Callable lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable) {
        return new SkuHandler$$Lambda$20(downloadTaskCancelable);
    }

    @Override
    public Object call() throws Exception {
        return SkuHandler.access$48100(this.arg$1);
    }
}
