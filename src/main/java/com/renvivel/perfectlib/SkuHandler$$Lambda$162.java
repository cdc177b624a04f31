/*
 * Receives an error from a reactive stream and hands it, together with the bound
 * DownloadComponent, to SkuHandler.access$56400.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$162 implements Consumer {
    private final SkuDataForProtocol.DownloadComponent arg$1;

    private SkuHandler$$Lambda$162(SkuDataForProtocol.DownloadComponent downloadComponent) {
        this.arg$1 = downloadComponent;
    }

    public static Consumer create(SkuDataForProtocol.DownloadComponent downloadComponent) {
        return new SkuHandler$$Lambda$162(downloadComponent);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The component goes first and the cast item second. An item that is not a Throwable
        // throws ClassCastException before the routine runs.
        SkuHandler.access$56400(this.arg$1, (Throwable) obj);
    }
}
