/*
 * Defers a fun-sticker folder-id step as a Callable holding eight values: a MakeupCamInternal
 * instance, an int, a flag, two lists, two ints and an action-hint callback. call passes all
 * eight, in factory order, to MakeupCamInternal.lambda$getFunStickerFolderIds$16 and returns its
 * result. Nothing runs before call.
 */
package com.renvivel.perfectlib;

import java.util.List;
import java.util.concurrent.Callable;

/* synthetic */ final class MakeupCamInternal$$Lambda$64 implements Callable {
    private final MakeupCamInternal arg$1;
    private final int arg$2;
    private final boolean arg$3;
    /**
     * The factory's list goes to arg$4 and list2 to arg$5. Both share the raw List type, so
     * passing them in the other order silently swaps them in the forwarded call.
     */
    private final List arg$4;
    private final List arg$5;
    private final int arg$6;
    private final int arg$7;
    private final VtoApplier.FunStickerActionHintCallback arg$8;

    private MakeupCamInternal$$Lambda$64(MakeupCamInternal makeupCamInternal, int i, boolean z, List list, List list2, int i2, int i3, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = i;
        this.arg$3 = z;
        this.arg$4 = list;
        this.arg$5 = list2;
        this.arg$6 = i2;
        this.arg$7 = i3;
        this.arg$8 = funStickerActionHintCallback;
    }

    public static Callable lambdaFactory$(MakeupCamInternal makeupCamInternal, int i, boolean z, List list, List list2, int i2, int i3, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        return new MakeupCamInternal$$Lambda$64(makeupCamInternal, i, z, list, list2, i2, i3, funStickerActionHintCallback);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        return MakeupCamInternal.lambda$getFunStickerFolderIds$16(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8);
    }
}
