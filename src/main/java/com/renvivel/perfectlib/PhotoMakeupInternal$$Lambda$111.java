/*
 * Callable that defers PhotoMakeupInternal.loadReshapeIntensities for the captured
 * PhotoMakeupInternal until call is invoked, and returns its result unchanged.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$111 implements Callable {
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$111(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$111(photoMakeupInternal);
    }

    @Override
    public final Object call() throws Exception {
        // Any exception thrown by loadReshapeIntensities propagates out of call. Each call runs
        // the load again.
        return PhotoMakeupInternal.loadReshapeIntensities(this.photoMakeupInternal);
    }
}
