/*
 * A success Consumer that casts the delivered object to List. It passes the list, with the
 * captured GetSkuSetListCallback, to SkuHandler.notifySkuSetListSuccess.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final /* synthetic */ class SkuHandler$$Lambda$43 implements Consumer {
    /**
     * The callback is fixed at creation, and each factory call binds its callback to a new
     * instance.
     */
    private final SkuHandler.GetSkuSetListCallback arg$1;

    private SkuHandler$$Lambda$43(SkuHandler.GetSkuSetListCallback getSkuSetListCallback) {
        this.arg$1 = getSkuSetListCallback;
    }

    public static Consumer lambdaFactory$(SkuHandler.GetSkuSetListCallback getSkuSetListCallback) {
        return new SkuHandler$$Lambda$43(getSkuSetListCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.notifySkuSetListSuccess(this.arg$1, (List) obj);
    }
}
