/*
 * A Runnable that calls SkuHandler.notifyDownloadProductsComplete with the
 * DownloadProductsCallback captured at creation. Because run takes no input, every run reports to
 * that same callback.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class SkuHandler$$Lambda$47 implements Runnable {
    private final SkuHandler.DownloadProductsCallback arg$1;

    private SkuHandler$$Lambda$47(SkuHandler.DownloadProductsCallback downloadProductsCallback) {
        this.arg$1 = downloadProductsCallback;
    }

    public static Runnable lambdaFactory$(SkuHandler.DownloadProductsCallback downloadProductsCallback) {
        return new SkuHandler$$Lambda$47(downloadProductsCallback);
    }

    @Override
    public void run() {
        SkuHandler.notifyDownloadProductsComplete(this.arg$1);
    }
}
