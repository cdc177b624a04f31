/*
 * Wraps a SkuHandler.SyncServerCallback as a Consumer of errors: each accept casts the incoming
 * object to Throwable and hands it, together with the captured callback, to
 * SkuHandler.access$47900.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class SkuHandler$$Lambda$18 implements Consumer {
    private final SkuHandler.SyncServerCallback arg$1;

    private SkuHandler$$Lambda$18(SkuHandler.SyncServerCallback syncServerCallback) {
        this.arg$1 = syncServerCallback;
    }

    public static Consumer lambdaFactory$(SkuHandler.SyncServerCallback syncServerCallback) {
        return new SkuHandler$$Lambda$18(syncServerCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A non-Throwable argument fails this cast with ClassCastException before SkuHandler is
        // reached.
        SkuHandler.access$47900(this.arg$1, (Throwable) obj);
    }
}
