/*
 * Holds a DownloadSkuSetsCallback inside a Runnable. Each run hands that callback to
 * SkuHandler.notifyDownloadSkuSetsDone, so the notification happens whenever the receiver of the
 * Runnable executes it.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class SkuHandler$$Lambda$100 implements Runnable {
    private final SkuHandler.DownloadSkuSetsCallback callback;

    private SkuHandler$$Lambda$100(SkuHandler.DownloadSkuSetsCallback downloadSkuSetsCallback) {
        this.callback = downloadSkuSetsCallback;
    }

    public static Runnable create(SkuHandler.DownloadSkuSetsCallback callback) {
        return new SkuHandler$$Lambda$100(callback);
    }

    @Override
    public void run() {
        SkuHandler.notifyDownloadSkuSetsDone(this.callback);
    }
}
