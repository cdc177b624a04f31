/*
 * RxJava mapping step that calls MakeupCamInternal.access$21800 for each
 * ApplyEffectCtrl.Configuration it receives, passing the captured MakeupCamInternal, the captured
 * String and that configuration, then emits the result.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$145 implements Function {
    private final MakeupCamInternal makeupCamInternal;
    private final String str;

    private MakeupCamInternal$$Lambda$145(MakeupCamInternal makeupCamInternal, String str) {
        this.makeupCamInternal = makeupCamInternal;
        // The string is captured at creation, so every configuration through this instance is
        // paired with this same string.
        this.str = str;
    }

    public static Function create(MakeupCamInternal makeupCamInternal, String str) {
        return new MakeupCamInternal$$Lambda$145(makeupCamInternal, str);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.access$21800(this.makeupCamInternal, this.str, (ApplyEffectCtrl.Configuration) obj);
    }
}
