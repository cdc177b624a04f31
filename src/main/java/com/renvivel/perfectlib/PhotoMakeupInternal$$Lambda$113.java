/*
 * Callable that runs PhotoMakeupInternal.loadEffectIntensities for the captured
 * PhotoMakeupInternal only when call is invoked, returning that method's result.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$113 implements Callable {
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$113(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$113(photoMakeupInternal);
    }

    @Override
    public final Object call() throws Exception {
        // Each invocation runs the load anew, and exceptions pass straight out of call.
        return PhotoMakeupInternal.loadEffectIntensities(this.photoMakeupInternal);
    }
}
