/*
 * Action that keeps an UpdateMappingFromServerCallback and on run passes it to
 * SkuHandler.onUpdateMappingFinished. Lambda$105 has the same shape and differs only in the
 * SkuHandler method it calls.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final /* synthetic */ class SkuHandler$$Lambda$106 implements Action {
    private final SkuHandler.UpdateMappingFromServerCallback callback;

    private SkuHandler$$Lambda$106(SkuHandler.UpdateMappingFromServerCallback updateMappingFromServerCallback) {
        this.callback = updateMappingFromServerCallback;
    }

    public static Action create(SkuHandler.UpdateMappingFromServerCallback callback) {
        return new SkuHandler$$Lambda$106(callback);
    }

    @Override
    public void run() throws Exception {
        SkuHandler.onUpdateMappingFinished(this.callback);
    }
}
