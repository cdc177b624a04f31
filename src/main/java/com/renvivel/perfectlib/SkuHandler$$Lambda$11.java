/*
 * Consumer for the error side of the need-to-update check. It casts each value to Throwable and
 * forwards it with the captured callback to SkuHandler.onCheckNeedToUpdateError, pairing with
 * Lambda$10, which handles the Boolean result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$11 implements Consumer {
    private final SkuHandler.CheckNeedToUpdateCallback callback;

    private SkuHandler$$Lambda$11(SkuHandler.CheckNeedToUpdateCallback checkNeedToUpdateCallback) {
        this.callback = checkNeedToUpdateCallback;
    }

    public static Consumer create(SkuHandler.CheckNeedToUpdateCallback callback) {
        return new SkuHandler$$Lambda$11(callback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.onCheckNeedToUpdateError(this.callback, (Throwable) obj);
    }
}
