/*
 * A Callable that defers SkuHandler.loadLocalSkuSets for one captured PerfectEffect. Loading
 * happens only when call is invoked, and on the invoking thread.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class SkuHandler$$Lambda$35 implements Callable {
    private final PerfectEffect arg$1;

    private SkuHandler$$Lambda$35(PerfectEffect perfectEffect) {
        this.arg$1 = perfectEffect;
    }

    public static Callable lambdaFactory$(PerfectEffect perfectEffect) {
        return new SkuHandler$$Lambda$35(perfectEffect);
    }

    @Override
    public Object call() throws Exception {
        return SkuHandler.loadLocalSkuSets(this.arg$1);
    }
}
