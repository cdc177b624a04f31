/*
 * Function from a Throwable to an Object, computed by SkuHandler.access$50500 with the
 * DownloadComponent captured at creation; the cast to Throwable fails for any other input type.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$189 implements Function {
    private final SkuDataForProtocol.DownloadComponent arg$1;

    private SkuHandler$$Lambda$189(SkuDataForProtocol.DownloadComponent downloadComponent) {
        this.arg$1 = downloadComponent;
    }

    public static Function lambdaFactory$(SkuDataForProtocol.DownloadComponent downloadComponent) {
        return new SkuHandler$$Lambda$189(downloadComponent);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$50500(this.arg$1, (Throwable) obj);
    }
}
