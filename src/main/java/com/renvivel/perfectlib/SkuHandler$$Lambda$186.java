/*
 * Callable that holds off SkuHandler.access$50200 for one DownloadComponent and its
 * DownloadTaskCancelable until call is invoked, so the work runs on whichever thread invokes it
 * rather than at creation. An exception thrown there propagates out of call, which is declared to
 * throw Exception.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;

import java.util.concurrent.Callable;

final class SkuHandler$$Lambda$186 implements Callable {
    private final DownloadTaskCancelable arg$1;
    private final SkuDataForProtocol.DownloadComponent arg$2;

    private SkuHandler$$Lambda$186(DownloadTaskCancelable downloadTaskCancelable, SkuDataForProtocol.DownloadComponent downloadComponent) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = downloadComponent;
    }

    public static Callable lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable, SkuDataForProtocol.DownloadComponent downloadComponent) {
        return new SkuHandler$$Lambda$186(downloadTaskCancelable, downloadComponent);
    }

    @Override
    public Object call() throws Exception {
        return SkuHandler.access$50200(this.arg$1, this.arg$2);
    }
}
