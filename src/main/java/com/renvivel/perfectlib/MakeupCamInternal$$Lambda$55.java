/*
 * Turns an apply callback into a Consumer that reports success. Each item accept receives is
 * passed, uncast and together with the callback, to MakeupCamInternal.notifyApplySuccess.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/* synthetic */ final class MakeupCamInternal$$Lambda$55 implements Consumer {
    private final VtoApplier.ApplyCallback arg$1;

    private MakeupCamInternal$$Lambda$55(VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$55(applyCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // No cast is made, so an item of any type reaches notifyApplySuccess as an Object.
        MakeupCamInternal.notifyApplySuccess(this.arg$1, obj);
    }
}
