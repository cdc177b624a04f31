/*
 * Reactivex Function that maps a GroupedObservable through MakeupCamInternal.access$49200 using
 * the captured MakeupCamInternal instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

final /* synthetic */ class MakeupCamInternal$$Lambda$125 implements Function {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$125(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    /**
     * A new adapter is built per call and bound to the given instance.
     */
    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$125(makeupCamInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Only the group itself is passed on; its key and elements are left for access$49200 to
        // read. A non-GroupedObservable input fails the cast.
        return MakeupCamInternal.access$49200(this.arg$1, (GroupedObservable) obj);
    }
}
