/*
 * Wraps a Guava ListenableFutureTask in a Callable whose call defers to
 * MakeupCamInternal.access$55900 with that task and returns its result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

final /* synthetic */ class MakeupCamInternal$$Lambda$86 implements Callable {
    /**
     * Final and set once in the constructor, so every call on one instance works with the same
     * task.
     */
    private final ListenableFutureTask task;

    private MakeupCamInternal$$Lambda$86(ListenableFutureTask listenableFutureTask) {
        this.task = listenableFutureTask;
    }

    public static Callable newTaskCallable(ListenableFutureTask listenableFutureTask) {
        return new MakeupCamInternal$$Lambda$86(listenableFutureTask);
    }

    @Override
    public Object call() throws Exception {
        return MakeupCamInternal.access$55900(this.task);
    }
}
