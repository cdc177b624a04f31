/*
 * Consumes a Throwable as an RxJava Consumer and passes it to PhotoMakeupInternal.access$51400
 * after the ImmutableList and VtoApplier.ApplyCallback captured at creation, so it fits where a
 * stream's error is received.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class PhotoMakeupInternal$$Lambda$46 implements Consumer {
    private final ImmutableList list;
    private final VtoApplier.ApplyCallback callback;

    private PhotoMakeupInternal$$Lambda$46(ImmutableList immutableList, VtoApplier.ApplyCallback applyCallback) {
        this.list = immutableList;
        this.callback = applyCallback;
    }

    public static Consumer create(ImmutableList immutableList, VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$46(immutableList, applyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The list and callback are the same on every call, and only the received error varies.
        PhotoMakeupInternal.access$51400(this.list, this.callback, (Throwable) obj);
    }
}
