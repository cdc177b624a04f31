/*
 * Wraps a deferred call to SkuHandler.access$56900 as a Runnable, binding a progress callback, an
 * AtomicInteger and an int when create runs.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$158 implements Runnable {
    private final ProgressCallback arg$1;
    private final AtomicInteger arg$2;
    private final int arg$3;

    private SkuHandler$$Lambda$158(ProgressCallback progressCallback, AtomicInteger atomicInteger, int i) {
        this.arg$1 = progressCallback;
        this.arg$2 = atomicInteger;
        this.arg$3 = i;
    }

    public static Runnable create(ProgressCallback progressCallback, AtomicInteger atomicInteger, int i) {
        return new SkuHandler$$Lambda$158(progressCallback, atomicInteger, i);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The routine receives the counter object itself, so any count it reads is the value at
        // run time, not at create time, while the int stays fixed.
        SkuHandler.access$56900(this.arg$1, this.arg$2, this.arg$3);
    }
}
