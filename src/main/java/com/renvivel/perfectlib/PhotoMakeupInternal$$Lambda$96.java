/*
 * Callable holding only a ListenableFutureTask; calling it returns
 * PhotoMakeupInternal.access$56700 for that task, and no PhotoMakeupInternal instance is needed to
 * build or run it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

final class PhotoMakeupInternal$$Lambda$96 implements Callable {
    private final ListenableFutureTask task;

    private PhotoMakeupInternal$$Lambda$96(ListenableFutureTask listenableFutureTask) {
        this.task = listenableFutureTask;
    }

    public static Callable create(ListenableFutureTask listenableFutureTask) {
        return new PhotoMakeupInternal$$Lambda$96(listenableFutureTask);
    }

    @Override
    public Object call() throws Exception {
        return PhotoMakeupInternal.access$56700(this.task);
    }
}
