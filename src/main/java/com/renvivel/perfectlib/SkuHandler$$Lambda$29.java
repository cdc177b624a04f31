/*
 * A completion Action that calls SkuHandler.notifySyncComplete with the SyncServerCallback
 * captured at creation, letting a reactive stream's completion reach that callback.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final /* synthetic */ class SkuHandler$$Lambda$29 implements Action {
    private final SkuHandler.SyncServerCallback arg$1;

    private SkuHandler$$Lambda$29(SkuHandler.SyncServerCallback syncServerCallback) {
        this.arg$1 = syncServerCallback;
    }

    /**
     * Each call builds a new instance, one per callback.
     */
    public static Action lambdaFactory$(SkuHandler.SyncServerCallback syncServerCallback) {
        return new SkuHandler$$Lambda$29(syncServerCallback);
    }

    @Override
    public void run() throws Exception {
        SkuHandler.notifySyncComplete(this.arg$1);
    }
}
