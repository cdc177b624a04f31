/*
 * An error Consumer that casts the object a reactive stream delivers to Throwable. It passes that
 * error, with the captured SyncServerCallback, to SkuHandler.notifySyncError.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$30 implements Consumer {
    private final SkuHandler.SyncServerCallback arg$1;

    private SkuHandler$$Lambda$30(SkuHandler.SyncServerCallback syncServerCallback) {
        this.arg$1 = syncServerCallback;
    }

    public static Consumer lambdaFactory$(SkuHandler.SyncServerCallback syncServerCallback) {
        return new SkuHandler$$Lambda$30(syncServerCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A non-Throwable argument fails the cast before notifySyncError is reached.
        SkuHandler.notifySyncError(this.arg$1, (Throwable) obj);
    }
}
