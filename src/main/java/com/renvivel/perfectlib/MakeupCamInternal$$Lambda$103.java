/*
 * Callable that, when called, returns the result of MakeupCamInternal.access$54500 for the
 * captured MakeupCamInternal instance.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class MakeupCamInternal$$Lambda$103 implements Callable {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$103(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Callable lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$103(makeupCamInternal);
    }

    @Override
    public Object call() throws Exception {
        // Any exception thrown by access$54500 propagates out of call, which Callable's signature
        // allows.
        return MakeupCamInternal.access$54500(this.arg$1);
    }
}
