/*
 * Handles errors on the anchored-mapping template path for an apply callback. accept casts the
 * item to Throwable and passes it to
 * MakeupCamInternal.lambda$getAnchoredMappingConfigurationTemplate$22.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

/* synthetic */ final class MakeupCamInternal$$Lambda$61 implements Consumer {
    private final VtoApplier.ApplyCallback arg$1;

    /**
     * The callback is the only state and is final, so it stays fixed for the life of the instance.
     */
    private MakeupCamInternal$$Lambda$61(VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$61(applyCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        MakeupCamInternal.lambda$getAnchoredMappingConfigurationTemplate$22(this.arg$1, (Throwable) obj);
    }
}
