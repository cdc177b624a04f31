/*
 * An Action bound to a SkuHandler and a cancel handle that calls
 * lambda$downloadAllSkuSetInternal$47 when run. It has the same shape as the SkuHandler$$Lambda$31
 * Action but targets a different method.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Action;

final /* synthetic */ class SkuHandler$$Lambda$33 implements Action {
    private final SkuHandler arg$1;
    private final DownloadTaskCancelable arg$2;

    private SkuHandler$$Lambda$33(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        this.arg$1 = skuHandler;
        this.arg$2 = downloadTaskCancelable;
    }

    public static Action lambdaFactory$(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        return new SkuHandler$$Lambda$33(skuHandler, downloadTaskCancelable);
    }

    @Override
    public void run() throws Exception {
        // Exceptions from the target propagate out of run, which the Action interface permits.
        this.arg$1.lambda$downloadAllSkuSetInternal$47(this.arg$2);
    }
}
