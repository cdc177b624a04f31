/*
 * Puts PhotoMakeupInternal.fetchEffectIds on a captured instance behind a Callable, so the fetch
 * happens only when call runs, on whatever thread calls it, and its exceptions propagate out of
 * call.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$62 implements Callable {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$62(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Callable lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$62(photoMakeupInternal);
    }

    public Object call() throws Exception {
        return this.arg$1.fetchEffectIds();
    }
}
