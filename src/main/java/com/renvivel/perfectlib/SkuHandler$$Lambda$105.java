/*
 * Action that keeps an UpdateMappingFromServerCallback and on run passes it to
 * SkuHandler.onUpdateMappingComplete. Because run is declared to throw Exception, anything that
 * method throws reaches whoever invoked the Action.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final /* synthetic */ class SkuHandler$$Lambda$105 implements Action {
    private final SkuHandler.UpdateMappingFromServerCallback callback;

    private SkuHandler$$Lambda$105(SkuHandler.UpdateMappingFromServerCallback updateMappingFromServerCallback) {
        this.callback = updateMappingFromServerCallback;
    }

    public static Action create(SkuHandler.UpdateMappingFromServerCallback callback) {
        return new SkuHandler$$Lambda$105(callback);
    }

    @Override
    public void run() throws Exception {
        SkuHandler.onUpdateMappingComplete(this.callback);
    }
}
