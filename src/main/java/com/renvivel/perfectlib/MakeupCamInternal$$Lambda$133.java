/*
 * RxJava mapping step bound to one MakeupCamInternal and one GroupedObservable. Each List it
 * receives is forwarded with both captured values to MakeupCamInternal.access$47700, and that
 * call's result becomes the mapped value.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

import java.util.List;

final class MakeupCamInternal$$Lambda$133 implements Function {
    private final MakeupCamInternal makeupCamInternal;
    private final GroupedObservable groupedObservable;

    private MakeupCamInternal$$Lambda$133(MakeupCamInternal makeupCamInternal, GroupedObservable groupedObservable) {
        this.makeupCamInternal = makeupCamInternal;
        this.groupedObservable = groupedObservable;
    }

    public static Function create(MakeupCamInternal makeupCamInternal, GroupedObservable groupedObservable) {
        return new MakeupCamInternal$$Lambda$133(makeupCamInternal, groupedObservable);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // If the upstream emits anything other than a List, the cast throws ClassCastException,
        // which RxJava delivers downstream as an error signal.
        return MakeupCamInternal.access$47700(this.makeupCamInternal, this.groupedObservable, (List) obj);
    }
}
