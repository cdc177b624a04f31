/*
 * RxJava mapping step that, for each emitted List, returns MakeupCamInternal.access$52000 called
 * with the captured MakeupCamInternal, an int, a second List and an EffectConfig, with the emitted
 * list last.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class MakeupCamInternal$$Lambda$49 implements Function {
    private final MakeupCamInternal makeupCamInternal;
    private final int value;
    private final List list;
    private final EffectConfig effectConfig;

    private MakeupCamInternal$$Lambda$49(MakeupCamInternal makeupCamInternal, int value, List list, EffectConfig effectConfig) {
        this.makeupCamInternal = makeupCamInternal;
        this.value = value;
        this.list = list;
        this.effectConfig = effectConfig;
    }

    public static Function create(MakeupCamInternal makeupCamInternal, int value, List list, EffectConfig effectConfig) {
        return new MakeupCamInternal$$Lambda$49(makeupCamInternal, value, list, effectConfig);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Two lists reach the call: this.list, fixed at creation, comes before the list emitted
        // upstream, and both have the same type, so swapping them would still compile.
        return MakeupCamInternal.access$52000(this.makeupCamInternal, this.value, this.list, this.effectConfig, (List) obj);
    }
}
