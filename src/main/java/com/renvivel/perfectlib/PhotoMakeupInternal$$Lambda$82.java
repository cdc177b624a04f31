/*
 * Wraps a ListenableFutureTask in a Callable whose call passes it to the static
 * PhotoMakeupInternal.awaitTask and returns that method's result, so the wait happens only when
 * call runs and on the calling thread.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$82 implements Callable {
    private final ListenableFutureTask arg$1;

    private PhotoMakeupInternal$$Lambda$82(ListenableFutureTask listenableFutureTask) {
        this.arg$1 = listenableFutureTask;
    }

    public static Callable lambdaFactory$(ListenableFutureTask listenableFutureTask) {
        return new PhotoMakeupInternal$$Lambda$82(listenableFutureTask);
    }

    public Object call() throws Exception {
        return PhotoMakeupInternal.awaitTask(this.arg$1);
    }
}
