/*
 * Bundled Guava Function that maps a BeautyMode through MakeupCamInternal.access$48500 using the
 * captured MakeupCamInternal instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.thirdparty.com.google.common.base.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$130 implements Function {
    private final MakeupCamInternal arg$1;

    private MakeupCamInternal$$Lambda$130(MakeupCamInternal makeupCamInternal) {
        this.arg$1 = makeupCamInternal;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$130(makeupCamInternal);
    }

    /**
     * Unlike the reactivex adapters, this apply declares no checked exception, matching the Guava
     * Function signature.
     */
    @Override
    public Object apply(Object obj) {
        // A non-BeautyMode input fails this cast with ClassCastException.
        return MakeupCamInternal.access$48500(this.arg$1, (BeautyMode) obj);
    }
}
