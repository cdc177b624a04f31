/*
 * Asynchronous Guava transform that hands each ApplyEffectCtrl.Configuration to applyConfiguration
 * on the captured camera and returns that ListenableFuture. A chain built with this function
 * continues only once that future completes.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

final class MakeupCamInternal$$Lambda$146 implements AsyncFunction {
    private final com.renvivel.perfectlib.makeupcam.camera.MakeupCam makeupCam;

    private MakeupCamInternal$$Lambda$146(com.renvivel.perfectlib.makeupcam.camera.MakeupCam makeupCam) {
        this.makeupCam = makeupCam;
    }

    public static AsyncFunction create(com.renvivel.perfectlib.makeupcam.camera.MakeupCam makeupCam) {
        return new MakeupCamInternal$$Lambda$146(makeupCam);
    }

    @Override
    public ListenableFuture apply(Object obj) {
        // No exception is declared, so an argument of the wrong type surfaces as an unchecked
        // ClassCastException thrown from this call.
        return this.makeupCam.applyConfiguration((ApplyEffectCtrl.Configuration) obj);
    }
}
