/*
 * Reactivex Function that passes a List, plus four values captured at creation, to
 * MakeupCamInternal.access$51800. The captured values are the instance, an int, a
 * DownloadCacheStrategy and a DownloadTaskCancelable.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class MakeupCamInternal$$Lambda$117 implements Function {
    private final MakeupCamInternal arg$1;
    private final DownloadCacheStrategy arg$2;
    private final int arg$3;
    private final DownloadTaskCancelable arg$4;

    /**
     * Field numbering differs from parameter order: the int is stored in arg$3 and the strategy in
     * arg$2.
     */
    private MakeupCamInternal$$Lambda$117(MakeupCamInternal makeupCamInternal, int i, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable) {
        this.arg$1 = makeupCamInternal;
        this.arg$3 = i;
        this.arg$2 = downloadCacheStrategy;
        this.arg$4 = downloadTaskCancelable;
    }

    public static Function lambdaFactory$(MakeupCamInternal makeupCamInternal, int i, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable) {
        return new MakeupCamInternal$$Lambda$117(makeupCamInternal, i, downloadCacheStrategy, downloadTaskCancelable);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Reading arg$3 before arg$2 restores the constructor order (int, then strategy), with the
        // list last. If the fields are renumbered, this call must be kept in step.
        return MakeupCamInternal.access$51800(this.arg$1, this.arg$3, this.arg$2, this.arg$4, (List) obj);
    }
}
