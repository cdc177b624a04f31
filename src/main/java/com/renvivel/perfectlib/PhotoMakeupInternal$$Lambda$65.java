/*
 * Consumer for the error path: each Throwable it receives is passed with the captured
 * ApplyCallback to PhotoMakeupInternal.deliverError.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.ApplyCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$65 implements Consumer {
    private final ApplyCallback arg$1;

    private PhotoMakeupInternal$$Lambda$65(ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$65(applyCallback);
    }

    /**
     * The cast to Throwable assumes this object receives error values; any other non-null value
     * throws ClassCastException.
     */
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.deliverError(this.arg$1, (Throwable) obj);
    }
}
