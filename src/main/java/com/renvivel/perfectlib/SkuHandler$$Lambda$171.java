/*
 * Maps each DownloadItem to whatever SkuHandler.access$51200 returns, binding a cancel handle, two
 * AtomicIntegers, a double and a progress callback. The same counter objects are passed on every
 * apply call, so all items going through one instance share them. The double is fixed at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.DownloadItem;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$171 implements Function {
    private final DownloadTaskCancelable arg$1;
    private final AtomicInteger arg$2;
    private final AtomicInteger arg$3;
    private final double arg$4;
    private final ProgressCallback arg$5;

    private SkuHandler$$Lambda$171(DownloadTaskCancelable downloadTaskCancelable, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, double d, ProgressCallback progressCallback) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = atomicInteger;
        this.arg$3 = atomicInteger2;
        this.arg$4 = d;
        this.arg$5 = progressCallback;
    }

    /**
     * The two AtomicInteger parameters keep their order in the fields and in the call. Swapping
     * them at the call site would compile, but the routine would get its counters the other way
     * round.
     */
    public static Function create(DownloadTaskCancelable downloadTaskCancelable, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, double d, ProgressCallback progressCallback) {
        return new SkuHandler$$Lambda$171(downloadTaskCancelable, atomicInteger, atomicInteger2, d, progressCallback);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The item is passed last, after all five bound values. Casting an input that is not a
        // DownloadItem throws ClassCastException.
        return SkuHandler.access$51200(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, (DownloadItem) obj);
    }
}
