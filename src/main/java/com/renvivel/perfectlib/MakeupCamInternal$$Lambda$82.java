/*
 * Defers a step that needs a MakeupCamInternal instance, a ListenableFutureTask and a
 * ListenableFuture. call passes all three, in that order, to MakeupCamInternal.lambda$null$7 and
 * returns its result. The task and future are captured when lambdaFactory$ runs, so call sees
 * those same objects in whatever state they have reached by then.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFuture;
import com.renvivel.thirdparty.com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

/* synthetic */ final class MakeupCamInternal$$Lambda$82 implements Callable {
    private final MakeupCamInternal arg$1;
    private final ListenableFutureTask arg$2;
    /**
     * arg$2 and arg$3 have different declared types, so the type checker rejects a swapped factory
     * call.
     */
    private final ListenableFuture arg$3;

    private MakeupCamInternal$$Lambda$82(MakeupCamInternal makeupCamInternal, ListenableFutureTask listenableFutureTask, ListenableFuture listenableFuture) {
        this.arg$1 = makeupCamInternal;
        this.arg$2 = listenableFutureTask;
        this.arg$3 = listenableFuture;
    }

    public static Callable lambdaFactory$(MakeupCamInternal makeupCamInternal, ListenableFutureTask listenableFutureTask, ListenableFuture listenableFuture) {
        return new MakeupCamInternal$$Lambda$82(makeupCamInternal, listenableFutureTask, listenableFuture);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        return MakeupCamInternal.lambda$null$7(this.arg$1, this.arg$2, this.arg$3);
    }
}
