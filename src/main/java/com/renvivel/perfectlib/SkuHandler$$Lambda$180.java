/*
 * Adapts a download step into a Function over lists: apply casts its argument to List and passes
 * it, after the six values captured at creation, to SkuHandler.access$50900, and returns whatever
 * that method returns. The two AtomicInteger fields hold references, so counts changed inside
 * SkuHandler are seen by every other holder of the same objects, while the int and double are
 * fixed copies.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class SkuHandler$$Lambda$180 implements Function {
    private final DownloadTaskCancelable arg$1;
    private final AtomicInteger arg$2;
    private final int arg$3;
    private final ProgressCallback arg$4;
    private final AtomicInteger arg$5;
    private final double arg$6;

    private SkuHandler$$Lambda$180(DownloadTaskCancelable downloadTaskCancelable, AtomicInteger atomicInteger, int i, ProgressCallback progressCallback, AtomicInteger atomicInteger2, double d) {
        this.arg$1 = downloadTaskCancelable;
        this.arg$2 = atomicInteger;
        this.arg$3 = i;
        this.arg$4 = progressCallback;
        this.arg$5 = atomicInteger2;
        this.arg$6 = d;
    }

    public static Function lambdaFactory$(DownloadTaskCancelable downloadTaskCancelable, AtomicInteger atomicInteger, int i, ProgressCallback progressCallback, AtomicInteger atomicInteger2, double d) {
        return new SkuHandler$$Lambda$180(downloadTaskCancelable, atomicInteger, i, progressCallback, atomicInteger2, d);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Arguments are passed by position, and swapping the two AtomicIntegers would still
        // compile, so this order must stay aligned with the parameters of access$50900.
        return SkuHandler.access$50900(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, (List) obj);
    }
}
