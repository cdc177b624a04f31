/*
 * Callable that pairs a PhotoMakeupInternal with a ListenableFutureTask and a ListenableFuture
 * and, when called, returns PhotoMakeupInternal.access$56200 applied to all three. create is the
 * only way to build one, and the three references stay fixed for its lifetime.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

final class PhotoMakeupInternal$$Lambda$91 implements Callable {
    private final PhotoMakeupInternal internal;
    private final ListenableFutureTask task;
    private final ListenableFuture future;

    private PhotoMakeupInternal$$Lambda$91(PhotoMakeupInternal photoMakeupInternal, ListenableFutureTask listenableFutureTask, ListenableFuture listenableFuture) {
        this.internal = photoMakeupInternal;
        this.task = listenableFutureTask;
        this.future = listenableFuture;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal, ListenableFutureTask listenableFutureTask, ListenableFuture listenableFuture) {
        return new PhotoMakeupInternal$$Lambda$91(photoMakeupInternal, listenableFutureTask, listenableFuture);
    }

    /**
     * call itself does not run, cancel or wait on the task or the future; it only hands them to
     * access$56200.
     */
    @Override
    public Object call() throws Exception {
        return PhotoMakeupInternal.access$56200(this.internal, this.task, this.future);
    }
}
