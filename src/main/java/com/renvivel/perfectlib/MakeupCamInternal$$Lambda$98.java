/*
 * Callable bound to one MakeupCamInternal whose call returns the result of
 * MakeupCamInternal.access$57200 for that instance.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class MakeupCamInternal$$Lambda$98 implements Callable {
    private final MakeupCamInternal internal;

    private MakeupCamInternal$$Lambda$98(MakeupCamInternal makeupCamInternal) {
        this.internal = makeupCamInternal;
    }

    /**
     * Builds a new Callable on every call and stores the instance as given, without a null check.
     */
    public static Callable newInternalCallable(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$98(makeupCamInternal);
    }

    @Override
    public Object call() throws Exception {
        return MakeupCamInternal.access$57200(this.internal);
    }
}
