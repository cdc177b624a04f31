/*
 * Defers a call to SkuHandler.access$56700 as a Runnable over a progress callback, an
 * AtomicInteger and an int, all captured at create time.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$160 implements Runnable {
    private final ProgressCallback arg$1;
    private final AtomicInteger arg$2;
    private final int arg$3;

    private SkuHandler$$Lambda$160(ProgressCallback progressCallback, AtomicInteger atomicInteger, int i) {
        this.arg$1 = progressCallback;
        this.arg$2 = atomicInteger;
        this.arg$3 = i;
    }

    public static Runnable create(ProgressCallback progressCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$160(progressCallback, atomicInteger, i);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Binds the same three values as the Runnables for access$56900 and access$55600 but calls
        // a different routine. Using one in place of another would still compile, yet it would run
        // different code.
        SkuHandler.access$56700(this.arg$1, this.arg$2, this.arg$3);
    }
}
