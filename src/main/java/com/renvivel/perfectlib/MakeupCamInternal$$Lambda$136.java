/*
 * RxJava mapping step that holds a MakeupCamInternal and an EffectConfig chosen at creation. Each
 * emitted List is passed with both to MakeupCamInternal.access$47900, and that call's result is
 * emitted.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class MakeupCamInternal$$Lambda$136 implements Function {
    private final MakeupCamInternal makeupCamInternal;
    private final EffectConfig effectConfig;

    private MakeupCamInternal$$Lambda$136(MakeupCamInternal makeupCamInternal, EffectConfig effectConfig) {
        this.makeupCamInternal = makeupCamInternal;
        // The config is fixed at creation, so every list that this instance maps is paired with
        // the same EffectConfig.
        this.effectConfig = effectConfig;
    }

    public static Function create(MakeupCamInternal makeupCamInternal, EffectConfig effectConfig) {
        return new MakeupCamInternal$$Lambda$136(makeupCamInternal, effectConfig);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.access$47900(this.makeupCamInternal, this.effectConfig, (List) obj);
    }
}
