/*
 * Callable that runs PhotoMakeupInternal.collectAllEffectIds for the captured PhotoMakeupInternal
 * only when call is invoked.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$124 implements Callable {
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$124(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$124(photoMakeupInternal);
    }

    @Override
    public final Object call() throws Exception {
        // Each invocation collects afresh. The result and any exception pass through unchanged.
        return PhotoMakeupInternal.collectAllEffectIds(this.photoMakeupInternal);
    }
}
