/*
 * Callable that holds a Guava ListenableFutureTask and, on call, returns what
 * MakeupCamInternal.access$57300 yields for that task.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

final /* synthetic */ class MakeupCamInternal$$Lambda$99 implements Callable {
    private final ListenableFutureTask task;

    private MakeupCamInternal$$Lambda$99(ListenableFutureTask listenableFutureTask) {
        this.task = listenableFutureTask;
    }

    public static Callable newTaskCallable(ListenableFutureTask listenableFutureTask) {
        return new MakeupCamInternal$$Lambda$99(listenableFutureTask);
    }

    @Override
    public Object call() throws Exception {
        // Any exception from that method propagates out of call, which the throws Exception
        // signature of Callable permits.
        return MakeupCamInternal.access$57300(this.task);
    }
}
