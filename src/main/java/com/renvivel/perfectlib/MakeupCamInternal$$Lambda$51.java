/*
 * Adapts a list and an apply callback into a reactive Consumer. Its accept casts each received
 * item to Throwable and hands it, with both captured values, to
 * MakeupCamInternal.lambda$clearAnchorMappings$37.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

/* synthetic */ final class MakeupCamInternal$$Lambda$51 implements Consumer {
    private final List arg$1;
    private final VtoApplier.ApplyCallback arg$2;

    private MakeupCamInternal$$Lambda$51(List list, VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = list;
        this.arg$2 = applyCallback;
    }

    public static Consumer lambdaFactory$(List list, VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$51(list, applyCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The cast assumes the item is a Throwable. Any other type throws ClassCastException
        // before the target is reached.
        MakeupCamInternal.lambda$clearAnchorMappings$37(this.arg$1, this.arg$2, (Throwable) obj);
    }
}
