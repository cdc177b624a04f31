/*
 * Function that maps a key string to the result of handler.fetchSkuSetByGuid, passing the captured
 * DownloadTaskCancelable first. It calls an instance method, so the SkuHandler given to create is
 * used for every apply. A non-String input fails the cast before the fetch starts.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class SkuHandler$$Lambda$119 implements Function {
    private final DownloadTaskCancelable cancelable;
    private final SkuHandler handler;

    private SkuHandler$$Lambda$119(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        this.handler = skuHandler;
        this.cancelable = downloadTaskCancelable;
    }

    public static Function create(SkuHandler skuHandler, DownloadTaskCancelable downloadTaskCancelable) {
        return new SkuHandler$$Lambda$119(skuHandler, downloadTaskCancelable);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return this.handler.fetchSkuSetByGuid(this.cancelable, (String) obj);
    }
}
