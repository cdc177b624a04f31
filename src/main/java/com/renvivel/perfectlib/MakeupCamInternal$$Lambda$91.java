/*
 * Holds a MakeupCamInternal and a Map as a Callable, so MakeupCamInternal.access$56500 runs on
 * them only when call is invoked, not when the object is built.
 */
package com.renvivel.perfectlib;

import java.util.Map;
import java.util.concurrent.Callable;

final /* synthetic */ class MakeupCamInternal$$Lambda$91 implements Callable {
    private final MakeupCamInternal internal;
    private final Map map;

    private MakeupCamInternal$$Lambda$91(MakeupCamInternal makeupCamInternal, Map map) {
        this.internal = makeupCamInternal;
        // The Map reference is kept, not copied, so changes made to that map before call are
        // visible when it is passed on.
        this.map = map;
    }

    public static Callable newInternalMapCallable(MakeupCamInternal makeupCamInternal, Map map) {
        return new MakeupCamInternal$$Lambda$91(makeupCamInternal, map);
    }

    @Override
    public Object call() throws Exception {
        return MakeupCamInternal.access$56500(this.internal, this.map);
    }
}
