/*
 * Holds a PhotoMakeupInternal instance, an int, a boolean, two Lists and a
 * FunStickerActionHintCallback, and runs applyEffectIdsDeferred with them only when call is
 * invoked.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.FunStickerActionHintCallback;

import java.util.List;
import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$69 implements Callable {
    private final PhotoMakeupInternal arg$1;
    private final int arg$2;
    private final boolean arg$3;
    private final List arg$4;
    private final List arg$5;
    private final FunStickerActionHintCallback arg$6;

    /**
     * The two lists keep their order: arg$4 is passed before arg$5, so swapping them at the
     * factory call changes which list the method sees in each position.
     */
    private PhotoMakeupInternal$$Lambda$69(PhotoMakeupInternal photoMakeupInternal, int i, boolean z, List list, List list2, FunStickerActionHintCallback funStickerActionHintCallback) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
        this.arg$3 = z;
        this.arg$4 = list;
        this.arg$5 = list2;
        this.arg$6 = funStickerActionHintCallback;
    }

    public static Callable lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i, boolean z, List list, List list2, FunStickerActionHintCallback funStickerActionHintCallback) {
        return new PhotoMakeupInternal$$Lambda$69(photoMakeupInternal, i, z, list, list2, funStickerActionHintCallback);
    }

    /**
     * Whatever applyEffectIdsDeferred returns or throws comes straight out of call.
     */
    public Object call() throws Exception {
        return this.arg$1.applyEffectIdsDeferred(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6);
    }
}
