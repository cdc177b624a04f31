/*
 * Action that calls onCleared on the captured ClearCallback each time it runs. Running it twice
 * notifies the callback twice.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final /* synthetic */ class SkuHandler$$Lambda$108 implements Action {
    private final SkuHandler.ClearCallback callback;

    private SkuHandler$$Lambda$108(SkuHandler.ClearCallback clearCallback) {
        this.callback = clearCallback;
    }

    public static Action create(SkuHandler.ClearCallback callback) {
        return new SkuHandler$$Lambda$108(callback);
    }

    @Override
    public void run() {
        this.callback.onCleared();
    }
}
