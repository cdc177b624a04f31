/*
 * Wraps a call to SkuHandler.access$51900 as a Runnable bound only to a progress callback.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

final class SkuHandler$$Lambda$169 implements Runnable {
    private final ProgressCallback arg$1;

    private SkuHandler$$Lambda$169(ProgressCallback progressCallback) {
        this.arg$1 = progressCallback;
    }

    public static Runnable create(ProgressCallback progressCallback) {
        return new SkuHandler$$Lambda$169(progressCallback);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The callback is passed exactly as given to create; no other state is involved.
        SkuHandler.access$51900(this.arg$1);
    }
}
