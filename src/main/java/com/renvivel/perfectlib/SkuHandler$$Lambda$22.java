/*
 * Maps a RequestTask.Response to the result of SkuHandler.lambda$getUriByteFromWeb$28, pairing it
 * with a String fixed when the function is built.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.RequestTask;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class SkuHandler$$Lambda$22 implements Function {
    /**
     * The string is captured once per factory call, so each lambdaFactory$ call returns a new
     * instance bound to its own string.
     */
    private final String arg$1;

    private SkuHandler$$Lambda$22(String str) {
        this.arg$1 = str;
    }

    public static Function lambdaFactory$(String str) {
        return new SkuHandler$$Lambda$22(str);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.lambda$getUriByteFromWeb$28(this.arg$1, (RequestTask.Response) obj);
    }
}
