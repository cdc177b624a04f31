/*
 * Stateless reactivex BiFunction that combines an ApplyEffectCtrl.Configuration with a
 * FunStickerTemplate via MakeupCamInternal.lambda$null$99.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.ymk.template.FunStickerTemplate;
import com.renvivel.thirdparty.io.reactivex.functions.BiFunction;

final /* synthetic */ class MakeupCamInternal$$Lambda$115 implements BiFunction {
    /**
     * One shared instance is created at class load, because nothing is captured.
     */
    private static final MakeupCamInternal$$Lambda$115 instance = new MakeupCamInternal$$Lambda$115();

    private MakeupCamInternal$$Lambda$115() {
    }

    public static BiFunction lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj, Object obj2) throws Exception {
        // Argument order is fixed: Configuration first, FunStickerTemplate second. Any mismatch
        // throws ClassCastException.
        return MakeupCamInternal.lambda$null$99((ApplyEffectCtrl.Configuration) obj, (FunStickerTemplate) obj2);
    }
}
