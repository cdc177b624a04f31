/*
 * Wraps a ListenableFutureTask so that invoking call hands it to
 * PhotoMakeupInternal.awaitFutureTask and returns that method's result. The task is supplied at
 * creation; this class neither starts nor cancels it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$114 implements Callable {
    private final ListenableFutureTask listenableFutureTask;

    private PhotoMakeupInternal$$Lambda$114(ListenableFutureTask listenableFutureTask) {
        this.listenableFutureTask = listenableFutureTask;
    }

    public static Callable create(ListenableFutureTask listenableFutureTask) {
        return new PhotoMakeupInternal$$Lambda$114(listenableFutureTask);
    }

    @Override
    public final Object call() throws Exception {
        // Any exception from awaitFutureTask leaves call unchanged.
        return PhotoMakeupInternal.awaitFutureTask(this.listenableFutureTask);
    }
}
