/*
 * Maps a List from a reactive stream to the result of lambda$downloadAllSkuSetInternal$41 on a
 * captured SkuHandler. The call also receives a cancel handle, a double and a progress callback,
 * all fixed when the function is made.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class SkuHandler$$Lambda$26 implements Function {
    private final SkuHandler arg$1;
    private final DownloadTaskCancelable arg$2;
    private final double arg$3;
    private final ProgressCallback arg$4;

    private SkuHandler$$Lambda$26(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable, double d, ProgressCallback progressCallback) {
        this.arg$1 = skuHandler;
        this.arg$2 = downloadTaskCancelable;
        this.arg$3 = d;
        this.arg$4 = progressCallback;
    }

    public static Function lambdaFactory$(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable, double d, ProgressCallback progressCallback) {
        return new SkuHandler$$Lambda$26(skuHandler, downloadTaskCancelable, d, progressCallback);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Arguments go in capture order with the list appended last. A stream emitting anything
        // other than a List fails the cast here.
        return this.arg$1.lambda$downloadAllSkuSetInternal$41(this.arg$2, this.arg$3, this.arg$4, (List) obj);
    }
}
