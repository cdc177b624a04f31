/*
 * Handles an error from a reactive stream by passing the bound DownloadItem and the Throwable to
 * SkuHandler.access$51400.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadItem;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$174 implements Consumer {
    private final DownloadItem arg$1;

    private SkuHandler$$Lambda$174(DownloadItem downloadItem) {
        this.arg$1 = downloadItem;
    }

    public static Consumer create(DownloadItem downloadItem) {
        return new SkuHandler$$Lambda$174(downloadItem);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The item goes first and the error second. An input that is not a Throwable throws
        // ClassCastException here.
        SkuHandler.access$51400(this.arg$1, (Throwable) obj);
    }
}
