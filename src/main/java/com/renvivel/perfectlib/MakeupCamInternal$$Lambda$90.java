/*
 * RxJava Consumer of Throwable bound to a VtoApplier.ApplyCallback; accept forwards the error and
 * the callback to MakeupCamInternal.access$56400.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class MakeupCamInternal$$Lambda$90 implements Consumer {
    private final VtoApplier.ApplyCallback callback;

    private MakeupCamInternal$$Lambda$90(VtoApplier.ApplyCallback applyCallback) {
        this.callback = applyCallback;
    }

    public static Consumer newApplyErrorConsumer(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$90(applyCallback);
    }

    @Override
    public void accept(Object object) throws Exception {
        // A value that is not a Throwable fails this cast with ClassCastException.
        MakeupCamInternal.access$56400(this.callback, (Throwable)object);
    }
}
