/*
 * rx Consumer bound to a VtoApplier.ApplyCallback that casts each item to Throwable and passes it,
 * with the callback, to the static lambda$null$21.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class PhotoMakeupInternal$$Lambda$21 implements Consumer {
    private final VtoApplier.ApplyCallback arg$1;

    private PhotoMakeupInternal$$Lambda$21(VtoApplier.ApplyCallback applyCallback) {
        this.arg$1 = applyCallback;
    }

    public static Consumer lambdaFactory$(VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$21(applyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // Items must be Throwable instances, or the cast fails.
        PhotoMakeupInternal.lambda$null$21(this.arg$1, (Throwable) obj);
    }
}
