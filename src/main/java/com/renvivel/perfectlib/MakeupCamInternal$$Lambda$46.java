/*
 * RxJava error consumer that passes any Throwable reaching it to MakeupCamInternal.access$51300,
 * together with an ImmutableList and an ApplyCallback captured at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class MakeupCamInternal$$Lambda$46 implements Consumer {
    private final ImmutableList immutableList;
    private final VtoApplier.ApplyCallback applyCallback;

    private MakeupCamInternal$$Lambda$46(ImmutableList immutableList, VtoApplier.ApplyCallback applyCallback) {
        this.immutableList = immutableList;
        this.applyCallback = applyCallback;
    }

    public static Consumer create(ImmutableList immutableList, VtoApplier.ApplyCallback applyCallback) {
        return new MakeupCamInternal$$Lambda$46(immutableList, applyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // It is typed to take Throwable, so it fits the error slot of a subscribe call, and a
        // value of another type would fail the cast.
        MakeupCamInternal.access$51300(this.immutableList, this.applyCallback, (Throwable) obj);
    }
}
