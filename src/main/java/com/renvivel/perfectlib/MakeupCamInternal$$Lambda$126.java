/*
 * Reactivex Consumer that passes each incoming List, together with the captured MakeupCamInternal
 * instance, to MakeupCamInternal.access$49300.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$126 implements Consumer {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$126(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    /**
     * Each call yields a new Consumer bound to the given instance.
     */
    public static Consumer lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$126(makeupCamInternal);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A value that is not a List fails this cast with ClassCastException.
        MakeupCamInternal.access$49300(this.arg$1, (List) obj);
    }
}
