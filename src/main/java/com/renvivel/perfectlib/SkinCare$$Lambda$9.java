/*
 * Callable that wraps the held list in a FeatureInfo with no color map; FeatureInfo passes the
 * null through nullToEmpty.
 */
package com.renvivel.perfectlib;

import java.util.List;
import java.util.concurrent.Callable;

final class SkinCare$$Lambda$9 implements Callable {
    private final List list;

    SkinCare$$Lambda$9(List list) {
        this.list = list;
    }

    @Override
    public Object call() throws Exception {
        return new SkinCare.FeatureInfo(this.list, null);
    }
}
