/*
 * Stateless RxJava combiner that takes an ApplyEffectCtrl.Configuration and a FunStickerTemplate
 * and returns MakeupCamInternal.access$58900 of the two.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;
import com.renvivel.thirdparty.io.reactivex.functions.BiFunction;

final class MakeupCamInternal$$Lambda$147 implements BiFunction {
    private static final MakeupCamInternal$$Lambda$147 INSTANCE = new MakeupCamInternal$$Lambda$147();

    private MakeupCamInternal$$Lambda$147() {
    }

    public static BiFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj, Object other) throws Exception {
        // The order is fixed: the first value must be the configuration and the second must be the
        // template, or a cast fails.
        return MakeupCamInternal.access$58900((ApplyEffectCtrl.Configuration) obj, (FunStickerTemplate) other);
    }
}
