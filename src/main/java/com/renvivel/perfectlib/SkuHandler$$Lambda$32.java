/*
 * An error Consumer bound to a SkuHandler and a cancel handle. Each Throwable it receives goes to
 * lambda$downloadAllSkuSetInternal$45 together with that handle.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$32 implements Consumer {
    private final SkuHandler arg$1;
    private final DownloadTaskCancelable arg$2;

    private SkuHandler$$Lambda$32(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        this.arg$1 = skuHandler;
        this.arg$2 = downloadTaskCancelable;
    }

    public static Consumer lambdaFactory$(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        return new SkuHandler$$Lambda$32(skuHandler, downloadTaskCancelable);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The handle is passed first and the error second. An argument that is not a Throwable
        // fails the cast before the target is called.
        this.arg$1.lambda$downloadAllSkuSetInternal$45(this.arg$2, (Throwable) obj);
    }
}
