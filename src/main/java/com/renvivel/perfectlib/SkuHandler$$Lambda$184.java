/*
 * Consumer that receives a List and forwards it, with a captured DownloadTaskCancelable and
 * SkuDataForProtocol, to SkuHandler.access$50800. It returns nothing, so any effect of handling
 * the list happens inside that method or on the captured objects.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class SkuHandler$$Lambda$184 implements Consumer {
    private final DownloadTaskCancelable arg$1;
    private final SkuDataForProtocol arg$2;

    private SkuHandler$$Lambda$184(DownloadTaskCancelable downloadTaskCancelable, SkuDataForProtocol skuDataForProtocol) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = skuDataForProtocol;
    }

    public static Consumer lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable, SkuDataForProtocol skuDataForProtocol) {
        return new SkuHandler$$Lambda$184(downloadTaskCancelable, skuDataForProtocol);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A non-List argument fails this cast with ClassCastException before SkuHandler runs.
        SkuHandler.access$50800(this.arg$1, this.arg$2, (List) obj);
    }
}
