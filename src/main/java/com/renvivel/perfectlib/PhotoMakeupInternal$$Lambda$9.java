/*
 * Callable that captures a PhotoMakeupInternal, a YMKPrimitiveData.Look and an ApplyEffectCtrl and
 * forwards all three to PhotoMakeupInternal.access$23200 when called.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.util.concurrent.Callable;

final class PhotoMakeupInternal$$Lambda$9 implements Callable {
    private final PhotoMakeupInternal internal;
    private final YMKPrimitiveData.Look look;
    private final ApplyEffectCtrl ctrl;

    private PhotoMakeupInternal$$Lambda$9(PhotoMakeupInternal photoMakeupInternal, YMKPrimitiveData.Look look, ApplyEffectCtrl applyEffectCtrl) {
        this.internal = photoMakeupInternal;
        this.look = look;
        this.ctrl = applyEffectCtrl;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal, YMKPrimitiveData.Look look, ApplyEffectCtrl applyEffectCtrl) {
        return new PhotoMakeupInternal$$Lambda$9(photoMakeupInternal, look, applyEffectCtrl);
    }

    /**
     * Runs on whichever thread invokes call, using the same look and controller objects given to
     * create; the result and any exception come straight from access$23200.
     */
    @Override
    public Object call() throws Exception {
        return PhotoMakeupInternal.access$23200(this.internal, this.look, this.ctrl);
    }
}
