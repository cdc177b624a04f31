/*
 * Adapts a SkuHandler.SyncServerCallback to the ProgressCallback interface by forwarding each
 * onProgressChange value unchanged to its progress method.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

final /* synthetic */ class SkuHandler$$Lambda$28 implements ProgressCallback {
    private final SkuHandler.SyncServerCallback arg$1;

    private SkuHandler$$Lambda$28(SkuHandler.SyncServerCallback syncServerCallback) {
        this.arg$1 = syncServerCallback;
    }

    public static ProgressCallback lambdaFactory$(SkuHandler.SyncServerCallback syncServerCallback) {
        return new SkuHandler$$Lambda$28(syncServerCallback);
    }

    @Override
    public void onProgressChange(double d) {
        // No scaling or clamping is applied: a value of 0.5 here reaches progress as 0.5.
        this.arg$1.progress(d);
    }
}
