/*
 * Gives a reactive Action that takes no input item and, when run, passes the bound SkuHandler and
 * DownloadTaskCancelable to SkuHandler.access$47700.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class SkuHandler$$Lambda$16 implements Action {
    private final SkuHandler arg$1;
    private final DownloadTaskCancelable arg$2;

    private SkuHandler$$Lambda$16(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        this.arg$1 = skuHandler;
        this.arg$2 = downloadTaskCancelable;
    }

    public static Action create(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        return new SkuHandler$$Lambda$16(skuHandler, downloadTaskCancelable);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Action
    public void run() throws Exception {
        // Any exception from access$47700 propagates out of run, because Action.run declares
        // throws Exception.
        SkuHandler.access$47700(this.arg$1, this.arg$2);
    }
}
