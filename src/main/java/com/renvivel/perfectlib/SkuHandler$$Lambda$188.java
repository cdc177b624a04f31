/*
 * Error Consumer tied to one DownloadComponent: accept casts the incoming object to Throwable and
 * hands both to SkuHandler.access$50400, and a non-Throwable argument fails with
 * ClassCastException before that call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$188 implements Consumer {
    private final SkuDataForProtocol.DownloadComponent arg$1;

    private SkuHandler$$Lambda$188(SkuDataForProtocol.DownloadComponent downloadComponent) {
        this.arg$1 = downloadComponent;
    }

    public static Consumer lambdaFactory$(SkuDataForProtocol.DownloadComponent downloadComponent) {
        return new SkuHandler$$Lambda$188(downloadComponent);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.access$50400(this.arg$1, (Throwable) obj);
    }
}
