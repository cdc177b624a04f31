/*
 * Stateless Action whose run calls SkuHandler.clearMappingState. It captures nothing, so one
 * shared instance serves every create() call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Action;

final /* synthetic */ class SkuHandler$$Lambda$109 implements Action {
    private static final SkuHandler$$Lambda$109 instance = new SkuHandler$$Lambda$109();

    private SkuHandler$$Lambda$109() {
    }

    public static Action create() {
        return instance;
    }

    @Override
    public void run() throws Exception {
        SkuHandler.clearMappingState();
    }
}
