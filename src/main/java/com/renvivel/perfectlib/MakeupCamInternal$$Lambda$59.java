/*
 * Defers loading all fun-sticker option folders. The Callable captures a MakeupCamInternal
 * instance and an action-hint callback, and call forwards both to
 * MakeupCamInternal.lambda$getAllFunStickerOptionFolders$13, returning its result.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

/* synthetic */ final class MakeupCamInternal$$Lambda$59 implements Callable {
    private final MakeupCamInternal arg$1;
    private final VtoApplier.FunStickerActionHintCallback arg$2;

    private MakeupCamInternal$$Lambda$59(MakeupCamInternal makeupCamInternal, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = funStickerActionHintCallback;
    }

    /**
     * Each factory call builds a fresh instance, so different callbacks never share one Callable.
     */
    public static Callable lambdaFactory$(MakeupCamInternal makeupCamInternal, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        return new MakeupCamInternal$$Lambda$59(makeupCamInternal, funStickerActionHintCallback);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // Nothing runs until call is invoked, and the work then happens on whichever thread calls
        // it.
        return MakeupCamInternal.lambda$getAllFunStickerOptionFolders$13(this.arg$1, this.arg$2);
    }
}
