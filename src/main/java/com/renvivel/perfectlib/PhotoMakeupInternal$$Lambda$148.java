/*
 * RxJava Function that pairs one captured Bitmap with each ApplyEffectCtrl.Configuration and
 * returns the result of the static PhotoMakeupInternal.lambda$null$6.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$148 implements Function {
    /**
     * The image is the only captured state. The same Bitmap object is passed to every call, so any
     * change to it is seen by later calls.
     */
    private final Bitmap arg$1;

    private PhotoMakeupInternal$$Lambda$148(Bitmap bitmap) {
        this.arg$1 = bitmap;
    }

    public static Function lambdaFactory$(Bitmap bitmap) {
        return new PhotoMakeupInternal$$Lambda$148(bitmap);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$null$6(this.arg$1, (ApplyEffectCtrl.Configuration) obj);
    }
}
