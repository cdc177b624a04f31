/*
 * Error consumer that forwards each Throwable, together with the ReshapeEffectIdCallback captured
 * at construction, to PhotoMakeupInternal.deliverReshapeError.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.ReshapeEffectIdCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$84 implements Consumer {
    private final ReshapeEffectIdCallback arg$1;

    private PhotoMakeupInternal$$Lambda$84(ReshapeEffectIdCallback reshapeEffectIdCallback) {
        this.arg$1 = reshapeEffectIdCallback;
    }

    /**
     * Each call builds a new consumer bound only to the callback given here.
     */
    public static Consumer lambdaFactory$(ReshapeEffectIdCallback reshapeEffectIdCallback) {
        return new PhotoMakeupInternal$$Lambda$84(reshapeEffectIdCallback);
    }

    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.deliverReshapeError(this.arg$1, (Throwable) obj);
    }
}
