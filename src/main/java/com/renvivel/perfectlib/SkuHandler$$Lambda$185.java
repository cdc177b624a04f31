/*
 * Runnable that calls SkuHandler.access$50700 with a ProgressCallback, two doubles and a shared
 * AtomicInteger, all fixed at creation. The doubles are copied values, whereas the AtomicInteger
 * is read when run executes, so a run scheduled later sees the counter's latest value.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$185 implements Runnable {
    private final ProgressCallback arg$1;
    private final double arg$2;
    private final double arg$3;
    private final AtomicInteger arg$4;

    private SkuHandler$$Lambda$185(ProgressCallback progressCallback, double d, double d2, AtomicInteger atomicInteger) {
        this.arg$1 = progressCallback;
        this.arg$2 = d;
        this.arg$3 = d2;
        this.arg$4 = atomicInteger;
    }

    public static Runnable lambdaFactory$(ProgressCallback progressCallback, double d, double d2, AtomicInteger atomicInteger) {
        return new SkuHandler$$Lambda$185(progressCallback, d, d2, atomicInteger);
    }

    @Override
    public void run() {
        SkuHandler.access$50700(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
