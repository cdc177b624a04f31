/*
 * A Function that maps each SkuSetRecord to the result of SkuHandler.lambda$null$57, passing a
 * boolean flag fixed at creation as the first argument.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetRecord;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class SkuHandler$$Lambda$40 implements Function {
    /**
     * The flag is captured per instance. Two factory calls, one with true and one with false, give
     * functions that differ only in this flag.
     */
    private final boolean arg$1;

    private SkuHandler$$Lambda$40(boolean z) {
        this.arg$1 = z;
    }

    public static Function lambdaFactory$(boolean z) {
        return new SkuHandler$$Lambda$40(z);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.lambda$null$57(this.arg$1, (SkuSetRecord) obj);
    }
}
