/*
 * Error consumer that forwards each Throwable, with the ApplyCallback captured at construction, to
 * PhotoMakeupInternal.deliverErrorResult.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.ApplyCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$72 implements Consumer {
    private final ApplyCallback arg$1;

    private PhotoMakeupInternal$$Lambda$72(ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    /**
     * Makes a new consumer per call, so each one reports to the callback it was built with.
     */
    public static Consumer lambdaFactory$(ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$72(applyCallback);
    }

    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.deliverErrorResult(this.arg$1, (Throwable) obj);
    }
}
