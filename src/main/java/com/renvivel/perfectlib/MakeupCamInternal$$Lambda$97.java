/*
 * Callable that captures one MakeupCamInternal and, when call runs, returns
 * MakeupCamInternal.access$57100 for it.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class MakeupCamInternal$$Lambda$97 implements Callable {
    private final MakeupCamInternal internal;

    private MakeupCamInternal$$Lambda$97(MakeupCamInternal makeupCamInternal) {
        this.internal = makeupCamInternal;
    }

    public static Callable newInternalCallable(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$97(makeupCamInternal);
    }

    @Override
    public Object call() throws Exception {
        // Nothing runs at construction; the work and any exception it throws happen only here.
        return MakeupCamInternal.access$57100(this.internal);
    }
}
