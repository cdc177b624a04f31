/*
 * An error Consumer that casts each delivered object to Throwable. It hands that error, with the
 * captured GetListCallback, to SkuHandler.notifyGetListError.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$38 implements Consumer {
    private final SkuHandler.GetListCallback arg$1;

    private SkuHandler$$Lambda$38(SkuHandler.GetListCallback getListCallback) {
        // The callback is fixed at creation, and lambdaFactory$ never reuses instances.
        this.arg$1 = getListCallback;
    }

    public static Consumer lambdaFactory$(SkuHandler.GetListCallback getListCallback) {
        return new SkuHandler$$Lambda$38(getListCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.notifyGetListError(this.arg$1, (Throwable) obj);
    }
}
