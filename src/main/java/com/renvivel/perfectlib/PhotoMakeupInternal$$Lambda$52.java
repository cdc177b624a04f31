/*
 * Handles a Throwable as an RxJava Consumer by passing it to PhotoMakeupInternal.access$52300,
 * after the List and VtoApplier.ApplyCallback captured at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$52 implements Consumer {
    /**
     * Declared as a plain List and stored by reference, so any later change made to it elsewhere
     * shows up in the call.
     */
    private final List list;
    private final VtoApplier.ApplyCallback callback;

    private PhotoMakeupInternal$$Lambda$52(List list, VtoApplier.ApplyCallback applyCallback) {
        this.list = list;
        this.callback = applyCallback;
    }

    public static Consumer create(List list, VtoApplier.ApplyCallback applyCallback) {
        return new PhotoMakeupInternal$$Lambda$52(list, applyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.access$52300(this.list, this.callback, (Throwable) obj);
    }
}
