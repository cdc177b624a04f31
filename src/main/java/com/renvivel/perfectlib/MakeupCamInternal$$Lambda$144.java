/*
 * RxJava mapping step that carries a MakeupCamInternal, three ints, a String and a fun-sticker
 * action hint callback. For each YMKPrimitiveData.Look from upstream, it returns
 * MakeupCamInternal.access$20800 applied to all of these plus the look. Every captured value is
 * fixed at creation, so all looks that pass through one instance share the same ints, string and
 * callback.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$144 implements Function {
    private final MakeupCamInternal makeupCamInternal;
    private final int first;
    private final String str;
    private final int second;
    private final int third;
    private final VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback;

    private MakeupCamInternal$$Lambda$144(MakeupCamInternal makeupCamInternal, int first, String str, int second, int third, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        this.makeupCamInternal = makeupCamInternal;
        this.first = first;
        this.str = str;
        this.second = second;
        this.third = third;
        this.funStickerActionHintCallback = funStickerActionHintCallback;
    }

    public static Function create(MakeupCamInternal makeupCamInternal, int first, String str, int second, int third, VtoApplier.FunStickerActionHintCallback funStickerActionHintCallback) {
        return new MakeupCamInternal$$Lambda$144(makeupCamInternal, first, str, second, third, funStickerActionHintCallback);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The argument order matters: first, str, second and third go in the order that create
        // received them, and the look comes last. The three ints share a type, so swapping them
        // would still compile.
        return MakeupCamInternal.access$20800(this.makeupCamInternal, this.first, this.str, this.second, this.third, this.funStickerActionHintCallback, (YMKPrimitiveData.Look) obj);
    }
}
