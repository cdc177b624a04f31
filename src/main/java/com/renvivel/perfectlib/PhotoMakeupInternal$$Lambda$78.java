/*
 * Consumer on the success side: each List it receives is passed with the captured EffectIdCallback
 * to PhotoMakeupInternal.deliverEffectIds.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.EffectIdCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$78 implements Consumer {
    private final EffectIdCallback arg$1;

    private PhotoMakeupInternal$$Lambda$78(EffectIdCallback effectIdCallback) {
        this.arg$1 = effectIdCallback;
    }

    public static Consumer lambdaFactory$(EffectIdCallback effectIdCallback) {
        return new PhotoMakeupInternal$$Lambda$78(effectIdCallback);
    }

    /**
     * The raw List cast checks only the outer type; the element type is not checked here.
     */
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.deliverEffectIds(this.arg$1, (List) obj);
    }
}
