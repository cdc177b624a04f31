/*
 * Callable bound to one PhotoMakeupInternal; each call returns what
 * PhotoMakeupInternal.access$56000 yields for that instance, and any exception it throws reaches
 * the caller of call.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final class PhotoMakeupInternal$$Lambda$88 implements Callable {
    private final PhotoMakeupInternal internal;

    private PhotoMakeupInternal$$Lambda$88(PhotoMakeupInternal photoMakeupInternal) {
        this.internal = photoMakeupInternal;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$88(photoMakeupInternal);
    }

    @Override
    public Object call() throws Exception {
        return PhotoMakeupInternal.access$56000(this.internal);
    }
}
