/*
 * Maps each ApplyEffectCtrl.Configuration flowing through a reactive chain to the value that
 * PhotoMakeupInternal.transformConfiguration returns for the captured PhotoMakeupInternal.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$104 implements Function {
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$104(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$104(photoMakeupInternal);
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The cast requires the upstream item to be an ApplyEffectCtrl.Configuration. Otherwise
        // apply throws ClassCastException instead of calling transformConfiguration.
        return PhotoMakeupInternal.transformConfiguration(this.photoMakeupInternal, (ApplyEffectCtrl.Configuration) obj);
    }
}
