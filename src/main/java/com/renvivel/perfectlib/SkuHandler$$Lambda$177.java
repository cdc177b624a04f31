/*
 * Defers a call to SkuHandler.access$51700 as a Runnable holding a progress callback and two
 * double values fixed when create runs.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

final class SkuHandler$$Lambda$177 implements Runnable {
    private final ProgressCallback arg$1;
    private final double arg$2;
    private final double arg$3;

    private SkuHandler$$Lambda$177(ProgressCallback progressCallback, double d, double d2) {
        this.arg$1 = progressCallback;
        this.arg$2 = d;
        this.arg$3 = d2;
    }

    public static Runnable create(ProgressCallback progressCallback, double d, double d2) {
        return new SkuHandler$$Lambda$177(progressCallback, d, d2);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The two doubles are copied into the instance at creation, so later changes to the
        // caller's variables do not affect what run passes on.
        SkuHandler.access$51700(this.arg$1, this.arg$2, this.arg$3);
    }
}
