/*
 * Runs SkuHandler.notifyComplete with a progress callback and a map captured when the Action was
 * built. The same two objects reach the call whenever the stream invokes run.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Action;

import java.util.Map;

final /* synthetic */ class SkuHandler$$Lambda$27 implements Action {
    private final ProgressCallback arg$1;
    /**
     * The map is held by reference, so entries added after creation are what notifyComplete sees.
     */
    private final Map arg$2;

    private SkuHandler$$Lambda$27(ProgressCallback progressCallback, Map map) {
        this.arg$1 = progressCallback;
        this.arg$2 = map;
    }

    public static Action lambdaFactory$(ProgressCallback progressCallback, Map map) {
        return new SkuHandler$$Lambda$27(progressCallback, map);
    }

    @Override
    public void run() throws Exception {
        SkuHandler.notifyComplete(this.arg$1, this.arg$2);
    }
}
