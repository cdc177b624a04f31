package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

/**
 * Function that maps each SkuDataForProtocol.DownloadComponent to the result of
 * SkuHandler.access$50100, passing along the DownloadTaskCancelable captured at creation; the same
 * task object is reused for every component the function is applied to.
 */
final class SkuHandler$$Lambda$182 implements Function {
    private final DownloadTaskCancelable arg$1;

    private SkuHandler$$Lambda$182(DownloadTaskCancelable downloadTaskCancelable) {
        this.arg$1 = downloadTaskCancelable;
    }

    public static Function lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable) {
        return new SkuHandler$$Lambda$182(downloadTaskCancelable);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$50100(this.arg$1, (SkuDataForProtocol.DownloadComponent) obj);
    }
}
