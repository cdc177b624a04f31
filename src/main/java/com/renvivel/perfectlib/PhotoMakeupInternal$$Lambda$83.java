/*
 * Consumer that passes each List it receives, along with the captured ReshapeEffectIdCallback, to
 * PhotoMakeupInternal.deliverReshapeEffectIds.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.ReshapeEffectIdCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$83 implements Consumer {
    private final ReshapeEffectIdCallback arg$1;

    private PhotoMakeupInternal$$Lambda$83(ReshapeEffectIdCallback reshapeEffectIdCallback) {
        this.arg$1 = reshapeEffectIdCallback;
    }

    public static Consumer lambdaFactory$(ReshapeEffectIdCallback reshapeEffectIdCallback) {
        return new PhotoMakeupInternal$$Lambda$83(reshapeEffectIdCallback);
    }

    /**
     * The cast checks only the List type; element types are unchecked here, and a non-List value
     * throws ClassCastException.
     */
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.deliverReshapeEffectIds(this.arg$1, (List) obj);
    }
}
