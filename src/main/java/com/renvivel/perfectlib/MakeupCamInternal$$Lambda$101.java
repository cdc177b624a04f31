/*
 * Adapts a VtoApplier.ReshapeIntensitiesCallback into a reactivex Consumer of Throwable values.
 * Each accepted value goes, with the captured callback, to MakeupCamInternal.lambda$null$88.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class MakeupCamInternal$$Lambda$101 implements Consumer {
    private final VtoApplier.ReshapeIntensitiesCallback arg$1;

    private MakeupCamInternal$$Lambda$101(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        this.arg$1 = reshapeIntensitiesCallback;
    }

    /**
     * Each call returns a fresh adapter bound to the given callback.
     */
    public static Consumer lambdaFactory$(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        return new MakeupCamInternal$$Lambda$101(reshapeIntensitiesCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A non-Throwable value fails this cast with ClassCastException, and accept may throw it.
        MakeupCamInternal.lambda$null$88(this.arg$1, (Throwable) obj);
    }
}
