/*
 * Reactivex Function that maps a VtoSetting through MakeupCamInternal.access$51900. It captures
 * the instance, an int, a DownloadCacheStrategy, a DownloadTaskCancelable and a ProgressCallback
 * when built.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$118 implements Function {
    private final MakeupCamInternal arg$1;
    private final DownloadCacheStrategy arg$2;
    private final int arg$3;
    private final DownloadTaskCancelable arg$4;
    private final ProgressCallback arg$5;

    /**
     * As in the adapter without a progress callback, the int goes into arg$3 and the strategy into
     * arg$2. So field numbers do not follow parameter order.
     */
    private MakeupCamInternal$$Lambda$118(MakeupCamInternal makeupCamInternal, int i, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        this.arg$1 = makeupCamInternal;
        this.arg$3 = i;
        this.arg$2 = downloadCacheStrategy;
        this.arg$4 = downloadTaskCancelable;
        this.arg$5 = progressCallback;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, int i, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        return new MakeupCamInternal$$Lambda$118(makeupCamInternal, i, downloadCacheStrategy, downloadTaskCancelable, progressCallback);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The call reads arg$3 before arg$2, so access$51900 receives the values in constructor
        // order: instance, int, strategy, cancelable, progress callback, then the VtoSetting.
        return MakeupCamInternal.access$51900(this.arg$1, this.arg$3, this.arg$2, this.arg$4, this.arg$5, (VtoSetting) obj);
    }
}
