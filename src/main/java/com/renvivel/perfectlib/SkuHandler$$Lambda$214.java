/*
 * Implements the Guava-style Function, not the reactive Function used by the neighbouring classes.
 * It turns each NetworkResponse.Entry into the value SkuHandler.lambda$getMakeupFinishSetList$39
 * returns. Its apply declares no checked exception.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.NetworkResponse;
import com.renvivel.thirdparty.com.google.common.base.Function;

final /* synthetic */ class SkuHandler$$Lambda$214 implements Function {
    /**
     * It is stateless, so one instance is shared.
     */
    private static final SkuHandler$$Lambda$214 instance = new SkuHandler$$Lambda$214();

    private SkuHandler$$Lambda$214() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return SkuHandler.lambda$getMakeupFinishSetList$39((NetworkResponse.Entry) obj);
    }
}
