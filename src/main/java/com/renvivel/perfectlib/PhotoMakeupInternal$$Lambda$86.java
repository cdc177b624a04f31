/*
 * Wraps a ListenableFutureTask in a Callable; call hands it to the static
 * PhotoMakeupInternal.awaitFutureTask and returns whatever that method returns, so the wait is
 * deferred to whoever invokes call.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$86 implements Callable {
    private final ListenableFutureTask arg$1;

    private PhotoMakeupInternal$$Lambda$86(ListenableFutureTask listenableFutureTask) {
        this.arg$1 = listenableFutureTask;
    }

    public static Callable lambdaFactory$(ListenableFutureTask listenableFutureTask) {
        return new PhotoMakeupInternal$$Lambda$86(listenableFutureTask);
    }

    public Object call() throws Exception {
        return PhotoMakeupInternal.awaitFutureTask(this.arg$1);
    }
}
