/*
 * Callable that runs fetchEffectIdsFlagged on a captured PhotoMakeupInternal instance with a
 * boolean fixed at construction; nothing is fetched until call runs, and its exceptions pass
 * straight out.
 */
package com.renvivel.perfectlib;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$80 implements Callable {
    private final PhotoMakeupInternal arg$1;
    private final boolean arg$2;

    private PhotoMakeupInternal$$Lambda$80(PhotoMakeupInternal photoMakeupInternal, boolean z) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = z;
    }

    public static Callable lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, boolean z) {
        return new PhotoMakeupInternal$$Lambda$80(photoMakeupInternal, z);
    }

    public Object call() throws Exception {
        return this.arg$1.fetchEffectIdsFlagged(this.arg$2);
    }
}
