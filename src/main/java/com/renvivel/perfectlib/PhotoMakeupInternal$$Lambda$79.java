/*
 * Consumer on the failure side: each Throwable it receives is passed with the captured
 * EffectIdCallback to PhotoMakeupInternal.deliverEffectIdError.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.EffectIdCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$79 implements Consumer {
    private final EffectIdCallback arg$1;

    private PhotoMakeupInternal$$Lambda$79(EffectIdCallback effectIdCallback) {
        this.arg$1 = effectIdCallback;
    }

    /**
     * A new instance per call ties each error report to the callback supplied here.
     */
    public static Consumer lambdaFactory$(EffectIdCallback effectIdCallback) {
        return new PhotoMakeupInternal$$Lambda$79(effectIdCallback);
    }

    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.deliverEffectIdError(this.arg$1, (Throwable) obj);
    }
}
