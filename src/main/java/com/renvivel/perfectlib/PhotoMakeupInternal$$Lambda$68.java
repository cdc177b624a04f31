/*
 * Binds an instance, an int, a boolean, a List and a FunStickerActionHintCallback into a Function
 * that calls applyEffectIdsGroup with them plus each Iterable it receives.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.FunStickerActionHintCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$68 implements Function {
    private final PhotoMakeupInternal arg$1;
    private final int arg$2;
    private final boolean arg$3;
    private final List arg$4;
    private final FunStickerActionHintCallback arg$5;

    /**
     * Stores the arguments unchanged; the list is kept as a reference, so changes made to it
     * before apply runs are seen by applyEffectIdsGroup.
     */
    private PhotoMakeupInternal$$Lambda$68(PhotoMakeupInternal photoMakeupInternal, int i, boolean z, List list, FunStickerActionHintCallback funStickerActionHintCallback) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
        this.arg$3 = z;
        this.arg$4 = list;
        this.arg$5 = funStickerActionHintCallback;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i, boolean z, List list, FunStickerActionHintCallback funStickerActionHintCallback) {
        return new PhotoMakeupInternal$$Lambda$68(photoMakeupInternal, i, z, list, funStickerActionHintCallback);
    }

    /**
     * Every Iterable passed in is applied with the same int, boolean, list and callback.
     */
    public Object apply(Object obj) throws Exception {
        return this.arg$1.applyEffectIdsGroup(this.arg$2, this.arg$3, this.arg$4, this.arg$5, (Iterable) obj);
    }
}
