/*
 * Adapts a VtoApplier.ReshapeIntensitiesCallback into a bundled reactivex Consumer of Map values.
 * Each accepted value is handed, with the captured callback, to MakeupCamInternal.lambda$null$87.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.Map;

final /* synthetic */ class MakeupCamInternal$$Lambda$100 implements Consumer {
    private final VtoApplier.ReshapeIntensitiesCallback arg$1;

    private MakeupCamInternal$$Lambda$100(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        this.arg$1 = reshapeIntensitiesCallback;
    }

    /**
     * Builds a new adapter on every call, so each callback gets its own Consumer.
     */
    public static Consumer lambdaFactory$(VtoApplier.ReshapeIntensitiesCallback reshapeIntensitiesCallback) {
        return new MakeupCamInternal$$Lambda$100(reshapeIntensitiesCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A value that is not a Map fails this cast with ClassCastException before the callback is
        // reached.
        MakeupCamInternal.lambda$null$87(this.arg$1, (Map) obj);
    }
}
