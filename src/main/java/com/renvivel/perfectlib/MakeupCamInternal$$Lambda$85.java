/*
 * Captures a MakeupCamInternal and a Map so that MakeupCamInternal.access$55800 can run later as a
 * Callable, on whichever thread invokes call.
 */
package com.renvivel.perfectlib;

import java.util.Map;
import java.util.concurrent.Callable;

final /* synthetic */ class MakeupCamInternal$$Lambda$85 implements Callable {
    private final MakeupCamInternal internal;
    private final Map map;

    private MakeupCamInternal$$Lambda$85(MakeupCamInternal makeupCamInternal, Map map) {
        this.internal = makeupCamInternal;
        this.map = map;
    }

    public static Callable newInternalMapCallable(MakeupCamInternal makeupCamInternal, Map map) {
        return new MakeupCamInternal$$Lambda$85(makeupCamInternal, map);
    }

    @Override
    public Object call() throws Exception {
        // Whatever that method returns or throws becomes the result or exception of call
        // unchanged.
        return MakeupCamInternal.access$55800(this.internal, this.map);
    }
}
