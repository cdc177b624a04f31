/*
 * Guava-style AsyncFunction that turns an ApplyEffectCtrl.Configuration into the ListenableFuture
 * returned by a captured PhotoMakeupFrameProcessingThread's applyConfiguration. This lets it serve
 * as an asynchronous step in a future chain.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.thirdparty.com.google.common.util.concurrent.AsyncFunction;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;

final class PhotoMakeupInternal$$Lambda$166 implements AsyncFunction {
    private final PhotoMakeup.PhotoMakeupFrameProcessingThread arg$1;

    private PhotoMakeupInternal$$Lambda$166(PhotoMakeup.PhotoMakeupFrameProcessingThread photoMakeupFrameProcessingThread) {
        this.arg$1 = photoMakeupFrameProcessingThread;
    }

    public static AsyncFunction lambdaFactory$(PhotoMakeup.PhotoMakeupFrameProcessingThread photoMakeupFrameProcessingThread) {
        return new PhotoMakeupInternal$$Lambda$166(photoMakeupFrameProcessingThread);
    }

    @Override
    public ListenableFuture apply(Object obj) {
        // The future comes straight from applyConfiguration; this adapter adds no completion or
        // error handling of its own.
        return this.arg$1.applyConfiguration((ApplyEffectCtrl.Configuration) obj);
    }
}
