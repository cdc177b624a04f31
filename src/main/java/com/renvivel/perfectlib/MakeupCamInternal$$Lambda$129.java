/*
 * Reactivex Function that maps a List through MakeupCamInternal.access$48400, using the captured
 * instance and a boolean flag fixed when the adapter is built.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$129 implements Function {
    private final MakeupCamInternal arg$1;
    private final boolean arg$2;

    /**
     * The flag is set once and applies to every list this function later receives.
     */
    private MakeupCamInternal$$Lambda$129(MakeupCamInternal makeupCamInternal, boolean z) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = z;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, boolean z) {
        return new MakeupCamInternal$$Lambda$129(makeupCamInternal, z);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Argument order: instance, flag, then the incoming list. A non-List input fails the cast
        // with ClassCastException.
        return MakeupCamInternal.access$48400(this.arg$1, this.arg$2, (List) obj);
    }
}
