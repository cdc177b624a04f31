/*
 * Packages a progress callback, two shared counters and a double into a Runnable, so that
 * SkuHandler.access$51000 can be scheduled or posted and run later. run takes no input and
 * forwards the four captured values unchanged.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$181 implements Runnable {
    private final ProgressCallback arg$1;
    /**
     * Held by reference, so run sees the counter value current when it executes, not the value at
     * creation.
     */
    private final AtomicInteger arg$2;
    private final AtomicInteger arg$3;
    private final double arg$4;

    private SkuHandler$$Lambda$181(ProgressCallback progressCallback, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, double d) {
        this.arg$1 = progressCallback;
        this.arg$2 = atomicInteger;
        this.arg$3 = atomicInteger2;
        this.arg$4 = d;
    }

    public static Runnable lambdaFactory$(ProgressCallback progressCallback, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, double d) {
        return new SkuHandler$$Lambda$181(progressCallback, atomicInteger, atomicInteger2, d);
    }

    @Override
    public void run() {
        SkuHandler.access$51000(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
