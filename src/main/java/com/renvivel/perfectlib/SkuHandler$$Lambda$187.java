/*
 * Action bound to one SkuDataForProtocol.DownloadComponent: run takes no input and invokes
 * SkuHandler.access$50300 with that component, letting any exception escape because run is
 * declared to throw Exception.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class SkuHandler$$Lambda$187 implements Action {
    private final SkuDataForProtocol.DownloadComponent arg$1;

    private SkuHandler$$Lambda$187(SkuDataForProtocol.DownloadComponent downloadComponent) {
        this.arg$1 = downloadComponent;
    }

    public static Action lambdaFactory$(SkuDataForProtocol.DownloadComponent downloadComponent) {
        return new SkuHandler$$Lambda$187(downloadComponent);
    }

    @Override
    public void run() throws Exception {
        SkuHandler.access$50300(this.arg$1);
    }
}
