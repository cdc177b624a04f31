/*
 * Defers SkuHandler.queryMappingsByGuids for the captured list until call() runs and returns its
 * result. The list is kept by reference, so changes made before call() are seen.
 */
package com.renvivel.perfectlib;

import java.util.List;
import java.util.concurrent.Callable;

final /* synthetic */ class SkuHandler$$Lambda$101 implements Callable {
    private final List guids;

    private SkuHandler$$Lambda$101(List list) {
        this.guids = list;
    }

    public static Callable create(List list) {
        return new SkuHandler$$Lambda$101(list);
    }

    @Override
    public Object call() throws Exception {
        return SkuHandler.queryMappingsByGuids(this.guids);
    }
}
