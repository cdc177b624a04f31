/*
 * RxJava mapping step bound to one MakeupCamInternal. Each Pair it receives goes to
 * MakeupCamInternal.access$48000 along with that instance, and the returned object is emitted
 * downstream.
 */
package com.renvivel.perfectlib;

import android.util.Pair;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$139 implements Function {
    private final MakeupCamInternal makeupCamInternal;

    private MakeupCamInternal$$Lambda$139(MakeupCamInternal makeupCamInternal) {
        this.makeupCamInternal = makeupCamInternal;
    }

    public static Function create(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$139(makeupCamInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // An element that is not a Pair fails the cast and appears as a stream error instead of
        // being skipped.
        return MakeupCamInternal.access$48000(this.makeupCamInternal, (Pair) obj);
    }
}
