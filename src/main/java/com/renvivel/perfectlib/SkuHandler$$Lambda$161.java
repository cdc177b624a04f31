/*
 * Wraps a call to SkuHandler.access$56300 as a reactive Action that takes no input, bound to a
 * single SkuDataForProtocol.DownloadComponent.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class SkuHandler$$Lambda$161 implements Action {
    private final SkuDataForProtocol.DownloadComponent arg$1;

    private SkuHandler$$Lambda$161(SkuDataForProtocol.DownloadComponent downloadComponent) {
        this.arg$1 = downloadComponent;
    }

    public static Action create(SkuDataForProtocol.DownloadComponent downloadComponent) {
        return new SkuHandler$$Lambda$161(downloadComponent);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Action
    public void run() throws Exception {
        // The component is held by reference, so the routine sees its state as of run time, not as
        // of create.
        SkuHandler.access$56300(this.arg$1);
    }
}
