/*
 * Function that turns a RequestTask.Response into the result of SkuHandler.access$34400, passing
 * first the one String captured at creation; the cast fails for any other input type.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.RequestTask;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class SkuHandler$$Lambda$204 implements Function {
    private final String arg$1;

    private SkuHandler$$Lambda$204(String str) {
        this.arg$1 = str;
    }

    public static Function lambdaFactory$(String str) {
        return new SkuHandler$$Lambda$204(str);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.access$34400(this.arg$1, (RequestTask.Response) obj);
    }
}
