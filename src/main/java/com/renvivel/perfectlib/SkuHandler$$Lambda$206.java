/*
 * Function from a RequestTask.Response to the result of SkuHandler.access$36400, passing the one
 * captured String first. It has the same shape as SkuHandler$$Lambda$204 and differs only in the
 * target method.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.RequestTask;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$206 implements Function {
    private final String arg$1;

    private SkuHandler$$Lambda$206(String str) {
        this.arg$1 = str;
    }

    public static Function lambdaFactory$(String str) {
        return new SkuHandler$$Lambda$206(str);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$36400(this.arg$1, (RequestTask.Response) obj);
    }
}
