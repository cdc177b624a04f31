/*
 * Adapts a call to SkuHandler.access$47800 into a reactive Action that takes no input, bound to
 * one SkuHandler.SyncServerCallback.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class SkuHandler$$Lambda$17 implements Action {
    private final SkuHandler.SyncServerCallback arg$1;

    private SkuHandler$$Lambda$17(SkuHandler.SyncServerCallback syncServerCallback) {
        this.arg$1 = syncServerCallback;
    }

    public static Action create(SkuHandler.SyncServerCallback syncServerCallback) {
        return new SkuHandler$$Lambda$17(syncServerCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Action
    public void run() throws Exception {
        // Because Action.run declares throws Exception, anything access$47800 throws escapes to
        // the caller of run.
        SkuHandler.access$47800(this.arg$1);
    }
}
