/*
 * RxJava Consumer of Throwable holding a VtoApplier.ApplyCallback; accept hands the error and the
 * callback to MakeupCamInternal.access$56800.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class MakeupCamInternal$$Lambda$94 implements Consumer {
    private final VtoApplier.ApplyCallback callback;

    private MakeupCamInternal$$Lambda$94(VtoApplier.ApplyCallback applyCallback) {
        this.callback = applyCallback;
    }

    /**
     * Each call returns a new wrapper, and since the constructor is private this is the only way
     * to create one.
     */
    public static Consumer newApplyErrorConsumer(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$94(applyCallback);
    }

    @Override
    public void accept(Object object) throws Exception {
        MakeupCamInternal.access$56800(this.callback, (Throwable)object);
    }
}
