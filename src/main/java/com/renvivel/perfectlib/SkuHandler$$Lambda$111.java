/*
 * Stateless Function that casts its input to Throwable and returns whatever
 * SkuHandler.handleSkuError returns for it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class SkuHandler$$Lambda$111 implements Function {
    private static final SkuHandler$$Lambda$111 instance = new SkuHandler$$Lambda$111();

    private SkuHandler$$Lambda$111() {
    }

    public static Function create() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.handleSkuError((Throwable) obj);
    }
}
