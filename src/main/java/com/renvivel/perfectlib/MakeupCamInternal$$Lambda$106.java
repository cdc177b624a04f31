/*
 * Reactivex Function that maps a List through MakeupCamInternal.access$54000. It captures three
 * values at creation: the MakeupCamInternal instance, a GroupedObservable, and a boolean flag.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$106 implements Function {
    private final MakeupCamInternal arg$1;
    /**
     * Fixed for the adapter's lifetime, so every list this function receives is paired with the
     * same group.
     */
    private final GroupedObservable arg$2;
    private final boolean arg$3;

    private MakeupCamInternal$$Lambda$106(MakeupCamInternal makeupCamInternal, GroupedObservable groupedObservable, boolean z) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = groupedObservable;
        this.arg$3 = z;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, GroupedObservable groupedObservable, boolean z) {
        return new MakeupCamInternal$$Lambda$106(makeupCamInternal, groupedObservable, z);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Arguments go in constructor order, with the incoming list last.
        return MakeupCamInternal.access$54000(this.arg$1, this.arg$2, this.arg$3, (List) obj);
    }
}
