/*
 * Callable that defers fetchIntensities on a captured PhotoMakeupInternal instance until call
 * runs, then returns its result; exceptions thrown by the fetch escape through call.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$85 implements Callable {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$85(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Callable lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$85(photoMakeupInternal);
    }

    public Object call() throws Exception {
        return this.arg$1.fetchIntensities();
    }
}
