/*
 * Turns a call to SkuHandler.access$55600 into a Runnable, fixing a progress callback, an
 * AtomicInteger and an int when create runs.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$163 implements Runnable {
    private final ProgressCallback arg$1;
    private final AtomicInteger arg$2;
    private final int arg$3;

    private SkuHandler$$Lambda$163(ProgressCallback progressCallback, AtomicInteger atomicInteger, int i) {
        this.arg$1 = progressCallback;
        this.arg$2 = atomicInteger;
        this.arg$3 = i;
    }

    public static Runnable create(ProgressCallback progressCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$163(progressCallback, atomicInteger, i);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Each run repeats the same call with the same three bound values. Because the counter is
        // shared rather than copied, repeated runs see its current value.
        SkuHandler.access$55600(this.arg$1, this.arg$2, this.arg$3);
    }
}
