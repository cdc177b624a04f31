/*
 * Adapts a CheckNeedToUpdateCallback into a Consumer. Each value it receives is cast to Boolean
 * and passed, with the captured callback, to SkuHandler.onCheckNeedToUpdateSuccess.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$10 implements Consumer {
    private final SkuHandler.CheckNeedToUpdateCallback callback;

    private SkuHandler$$Lambda$10(SkuHandler.CheckNeedToUpdateCallback checkNeedToUpdateCallback) {
        this.callback = checkNeedToUpdateCallback;
    }

    public static Consumer create(SkuHandler.CheckNeedToUpdateCallback callback) {
        return new SkuHandler$$Lambda$10(callback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A value that is not a Boolean fails the cast with ClassCastException before SkuHandler
        // is reached.
        SkuHandler.onCheckNeedToUpdateSuccess(this.callback, (Boolean) obj);
    }
}
