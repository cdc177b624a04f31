/*
 * Defers a call to SkuHandler.access$54700 as a Runnable, binding a progress callback, an
 * AtomicInteger and an int at create time.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$166 implements Runnable {
    private final ProgressCallback arg$1;
    private final AtomicInteger arg$2;
    private final int arg$3;

    private SkuHandler$$Lambda$166(ProgressCallback progressCallback, AtomicInteger atomicInteger, int i) {
        this.arg$1 = progressCallback;
        this.arg$2 = atomicInteger;
        this.arg$3 = i;
    }

    public static Runnable create(ProgressCallback progressCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$166(progressCallback, atomicInteger, i);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The int is fixed at creation, while the AtomicInteger is the caller's live object, so
        // its value is whatever it holds when run executes.
        SkuHandler.access$54700(this.arg$1, this.arg$2, this.arg$3);
    }
}
