/*
 * Provides one shared BiFunction that casts its first input to ApplyEffectCtrl.Configuration and
 * its second to FunStickerTemplate. It then returns MakeupCamInternal.lambda$null$19 applied to
 * both.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;
import com.renvivel.thirdparty.io.reactivex.functions.BiFunction;

/* synthetic */ final class MakeupCamInternal$$Lambda$67 implements BiFunction {
    private static final MakeupCamInternal$$Lambda$67 instance = new MakeupCamInternal$$Lambda$67();

    private MakeupCamInternal$$Lambda$67() {
    }

    public static BiFunction lambdaFactory$() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.BiFunction
    public Object apply(Object obj, Object obj2) throws Exception {
        // Argument order matters: the configuration must come first and the template second, or
        // one of the casts throws ClassCastException.
        return MakeupCamInternal.lambda$null$19((ApplyEffectCtrl.Configuration) obj, (FunStickerTemplate) obj2);
    }
}
