/*
 * Holds a ListenableFutureTask and, when call runs, passes it to MakeupCamInternal.lambda$null$46
 * and returns that result.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

/* synthetic */ final class MakeupCamInternal$$Lambda$76 implements Callable {
    /**
     * The task reference is captured once. This Callable does not run or complete the task itself;
     * it only hands it on.
     */
    private final ListenableFutureTask arg$1;

    private MakeupCamInternal$$Lambda$76(ListenableFutureTask listenableFutureTask) {
        this.arg$1 = listenableFutureTask;
    }

    public static Callable lambdaFactory$(ListenableFutureTask listenableFutureTask) {
        return new MakeupCamInternal$$Lambda$76(listenableFutureTask);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        return MakeupCamInternal.lambda$null$46(this.arg$1);
    }
}
