/*
 * Stateless Function that casts its input to NetworkResponse and returns what
 * SkuHandler.extractSkuSetResponse produces from it. create always returns the one shared
 * instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.skuset.NetworkResponse;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class SkuHandler$$Lambda$118 implements Function {
    private static final SkuHandler$$Lambda$118 instance = new SkuHandler$$Lambda$118();

    private SkuHandler$$Lambda$118() {
    }

    public static Function create() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.extractSkuSetResponse((NetworkResponse) obj);
    }
}
