/*
 * An Action that runs lambda$downloadAllSkuSetInternal$44 on a captured SkuHandler with a captured
 * cancel handle. The handler is held strongly, so it stays reachable for as long as this Action
 * is.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Action;

final /* synthetic */ class SkuHandler$$Lambda$31 implements Action {
    private final SkuHandler arg$1;
    private final DownloadTaskCancelable arg$2;

    /**
     * Both references are fixed for the Action's life, so each run call passes the same pair.
     */
    private SkuHandler$$Lambda$31(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        this.arg$1 = skuHandler;
        this.arg$2 = downloadTaskCancelable;
    }

    public static Action lambdaFactory$(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        return new SkuHandler$$Lambda$31(skuHandler, downloadTaskCancelable);
    }

    @Override
    public void run() throws Exception {
        this.arg$1.lambda$downloadAllSkuSetInternal$44(this.arg$2);
    }
}
