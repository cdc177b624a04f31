/*
 * A Consumer that forwards each List it receives to the static SkuHandler.lambda$null$55, together
 * with a captured PerfectEffect and GetListCallback.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final /* synthetic */ class SkuHandler$$Lambda$37 implements Consumer {
    private final PerfectEffect arg$1;
    private final SkuHandler.GetListCallback arg$2;

    private SkuHandler$$Lambda$37(PerfectEffect perfectEffect, SkuHandler.GetListCallback getListCallback) {
        this.arg$1 = perfectEffect;
        this.arg$2 = getListCallback;
    }

    public static Consumer lambdaFactory$(PerfectEffect perfectEffect, SkuHandler.GetListCallback getListCallback) {
        return new SkuHandler$$Lambda$37(perfectEffect, getListCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The effect precedes the callback and the list comes last. No SkuHandler instance is
        // captured because the target method is static.
        SkuHandler.lambda$null$55(this.arg$1, this.arg$2, (List) obj);
    }
}
