/*
 * Adapts a SkuHandler.DownloadProductsCallback to ProgressCallback by forwarding each progress
 * value unchanged to its progress method.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

final /* synthetic */ class SkuHandler$$Lambda$48 implements ProgressCallback {
    private final SkuHandler.DownloadProductsCallback arg$1;

    private SkuHandler$$Lambda$48(SkuHandler.DownloadProductsCallback downloadProductsCallback) {
        this.arg$1 = downloadProductsCallback;
    }

    public static ProgressCallback lambdaFactory$(SkuHandler.DownloadProductsCallback downloadProductsCallback) {
        return new SkuHandler$$Lambda$48(downloadProductsCallback);
    }

    @Override
    public void onProgressChange(double d) {
        // Values pass through as given: 0.25 here arrives at progress as 0.25.
        this.arg$1.progress(d);
    }
}
