/*
 * Consumer for the failure side of updating mappings from the server. Each received value is cast
 * to Throwable and passed, with the captured UpdateMappingFromServerCallback, to
 * SkuHandler.onUpdateMappingError.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$107 implements Consumer {
    private final SkuHandler.UpdateMappingFromServerCallback callback;

    private SkuHandler$$Lambda$107(SkuHandler.UpdateMappingFromServerCallback updateMappingFromServerCallback) {
        this.callback = updateMappingFromServerCallback;
    }

    public static Consumer create(SkuHandler.UpdateMappingFromServerCallback callback) {
        return new SkuHandler$$Lambda$107(callback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.onUpdateMappingError(this.callback, (Throwable) obj);
    }
}
