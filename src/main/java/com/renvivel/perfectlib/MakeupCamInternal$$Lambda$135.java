/*
 * RxJava mapping step that turns each EffectId into whatever mapEffectId on the captured
 * MakeupCamInternal returns for it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$135 implements Function {
    private final MakeupCamInternal makeupCamInternal;

    private MakeupCamInternal$$Lambda$135(MakeupCamInternal makeupCamInternal) {
        this.makeupCamInternal = makeupCamInternal;
    }

    public static Function create(MakeupCamInternal makeupCamInternal) {
        return new MakeupCamInternal$$Lambda$135(makeupCamInternal);
    }

    @Override
    public Object apply(Object obj) {
        // This calls the instance method mapEffectId directly instead of a static access method,
        // and it declares no checked exception.
        return this.makeupCamInternal.mapEffectId((EffectId) obj);
    }
}
