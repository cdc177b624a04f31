/*
 * Defers a fun-sticker folder-id lookup. The Callable holds a MakeupCamInternal instance, two
 * flags, a list and an action-hint callback. Only when call runs does it pass them, in that order,
 * to MakeupCamInternal.lambda$getFunStickerFolderIds$18 and return its result.
 */
package com.renvivel.perfectlib;

import java.util.List;
import java.util.concurrent.Callable;

/* synthetic */ final class MakeupCamInternal$$Lambda$54 implements Callable {
    private final MakeupCamInternal arg$1;
    /**
     * arg$2 and arg$3 keep the factory's z and z2 order. Swapping them here would swap the two
     * flags in the forwarded call.
     */
    private final boolean arg$2;
    private final boolean arg$3;
    private final List arg$4;
    private final VtoApplier.FunStickerActionHintCallback arg$5;

    private MakeupCamInternal$$Lambda$54(MakeupCamInternal makeupCamInternal, boolean z, boolean z2, List list, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = z;
        this.arg$3 = z2;
        this.arg$4 = list;
        this.arg$5 = funStickerActionHintCallback;
    }

    public static Callable lambdaFactory$(MakeupCamInternal makeupCamInternal, boolean z, boolean z2, List list, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        return new MakeupCamInternal$$Lambda$54(makeupCamInternal, z, z2, list, funStickerActionHintCallback);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // Exceptions from the target propagate out of call, since Callable.call declares throws
        // Exception.
        return MakeupCamInternal.lambda$getFunStickerFolderIds$18(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5);
    }
}
