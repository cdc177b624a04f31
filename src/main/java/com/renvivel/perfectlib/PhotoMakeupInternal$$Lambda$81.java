/*
 * Callable that runs fetchReshapeEffectIds on a captured PhotoMakeupInternal instance only when
 * call is invoked, returning its result and letting any exception escape call.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$81 implements Callable {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$81(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Callable lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$81(photoMakeupInternal);
    }

    public Object call() throws Exception {
        return this.arg$1.fetchReshapeEffectIds();
    }
}
