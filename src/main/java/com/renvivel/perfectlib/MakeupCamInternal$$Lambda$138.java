/*
 * RxJava mapping step that gives each emitted List, as an Iterable, to
 * MakeupCamInternal.access$58300 together with the captured MakeupCamInternal, then emits the
 * result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class MakeupCamInternal$$Lambda$138 implements Function {
    private final MakeupCamInternal makeupCamInternal;

    private MakeupCamInternal$$Lambda$138(MakeupCamInternal makeupCamInternal) {
        this.makeupCamInternal = makeupCamInternal;
    }

    public static Function create(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$138(makeupCamInternal);
    }

    @Override
    public Object apply(Object obj) {
        // The List cast runs first, and the Iterable view is what gets passed on, so a non-List
        // element fails here.
        return MakeupCamInternal.access$58300(this.makeupCamInternal, (Iterable) ((List) obj));
    }
}
