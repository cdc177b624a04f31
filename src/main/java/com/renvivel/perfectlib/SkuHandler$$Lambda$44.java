/*
 * The error counterpart of the list-success Consumer. Each Throwable goes, with the captured
 * GetSkuSetListCallback, to SkuHandler.notifySkuSetListError, and a non-Throwable argument fails
 * the cast first.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class SkuHandler$$Lambda$44 implements Consumer {
    private final SkuHandler.GetSkuSetListCallback arg$1;

    private SkuHandler$$Lambda$44(SkuHandler.GetSkuSetListCallback getSkuSetListCallback) {
        this.arg$1 = getSkuSetListCallback;
    }

    public static Consumer lambdaFactory$(SkuHandler.GetSkuSetListCallback getSkuSetListCallback) {
        return new SkuHandler$$Lambda$44(getSkuSetListCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        SkuHandler.notifySkuSetListError(this.arg$1, (Throwable) obj);
    }
}
