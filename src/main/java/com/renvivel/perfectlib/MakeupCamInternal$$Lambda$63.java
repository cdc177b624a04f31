/*
 * Carries seven captured values into a reactive Function on the fun-sticker folder-id path: a
 * MakeupCamInternal instance, an int, a flag, a list, two more ints and an action-hint callback.
 * apply casts the incoming item to Iterable and passes it as the eighth argument to
 * MakeupCamInternal.lambda$getFunStickerFolderIds$15, returning that method's result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

/* synthetic */ final class MakeupCamInternal$$Lambda$63 implements Function {
    private final MakeupCamInternal arg$1;
    private final int arg$2;
    private final boolean arg$3;
    private final List arg$4;
    private final int arg$5;
    private final int arg$6;
    private final VtoApplier.FunStickerActionHintCallback arg$7;

    private MakeupCamInternal$$Lambda$63(MakeupCamInternal makeupCamInternal, int i, boolean z, List list, int i2, int i3, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = i;
        this.arg$3 = z;
        this.arg$4 = list;
        // arg$5 and arg$6 hold the factory's i2 and i3, kept separate from arg$2 so the three ints
        // reach the target in the order given.
        this.arg$5 = i2;
        this.arg$6 = i3;
        this.arg$7 = funStickerActionHintCallback;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, int i, boolean z, List list, int i2, int i3, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        return new MakeupCamInternal$$Lambda$63(makeupCamInternal, i, z, list, i2, i3, funStickerActionHintCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The input goes last, and the captured values keep their factory order ahead of it.
        return MakeupCamInternal.lambda$getFunStickerFolderIds$15(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, (Iterable) obj);
    }
}
