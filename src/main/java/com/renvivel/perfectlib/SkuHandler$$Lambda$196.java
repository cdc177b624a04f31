/*
 * Runnable that calls SkuHandler.access$49300 with one ProgressCallback captured at creation, so
 * that call can be scheduled or posted and later run with no arguments of its own.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

final class SkuHandler$$Lambda$196 implements Runnable {
    private final ProgressCallback arg$1;

    private SkuHandler$$Lambda$196(ProgressCallback progressCallback) {
        this.arg$1 = progressCallback;
    }

    public static Runnable lambdaFactory$(ProgressCallback progressCallback) {
        return new SkuHandler$$Lambda$196(progressCallback);
    }

    @Override
    public void run() {
        SkuHandler.access$49300(this.arg$1);
    }
}
