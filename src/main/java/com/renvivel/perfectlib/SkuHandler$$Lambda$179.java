/*
 * Maps each SkuDataForProtocol through SkuHandler.access$50000, binding a cancel handle, an int,
 * two AtomicIntegers, a progress callback and a double, and returns the routine's result
 * downstream. Every apply call on one instance shares the same two counters and callback.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$179 implements Function {
    private final DownloadTaskCancelable arg$1;
    private final int arg$2;
    private final AtomicInteger arg$3;
    private final ProgressCallback arg$4;
    private final double arg$5;
    private final AtomicInteger arg$6;

    private SkuHandler$$Lambda$179(DownloadTaskCancelable downloadTaskCancelable, int i, AtomicInteger atomicInteger, ProgressCallback progressCallback, double d, AtomicInteger atomicInteger2) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = i;
        this.arg$3 = atomicInteger;
        this.arg$4 = progressCallback;
        this.arg$5 = d;
        this.arg$6 = atomicInteger2;
    }

    /**
     * The parameter order differs from the DownloadItem Function: the int comes second, and the
     * two AtomicIntegers sit third and last, with the callback and double between them. Passing
     * values in the order used elsewhere would compile but mix them up.
     */
    public static Function create(DownloadTaskCancelable downloadTaskCancelable, int i, AtomicInteger atomicInteger, ProgressCallback progressCallback, double d, AtomicInteger atomicInteger2) {
        return new SkuHandler$$Lambda$179(downloadTaskCancelable, i, atomicInteger, progressCallback, d, atomicInteger2);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The SkuDataForProtocol is passed last, after the six bound values. Any other input type
        // fails the cast with ClassCastException.
        return SkuHandler.access$50000(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, (SkuDataForProtocol) obj);
    }
}
