/*
 * RxJava Function that forwards each VtoSetting to the static
 * PhotoMakeupInternal.lambda$configure$10. It also passes five values captured by lambdaFactory$:
 * a PhotoMakeupInternal, an int, a DownloadCacheStrategy, a DownloadTaskCancelable and a
 * ProgressCallback. It differs from the List-taking sibling $$Lambda$136 by adding the progress
 * callback and by taking one setting per call.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$137 implements Function {
    private final PhotoMakeupInternal arg$1;
    private final int arg$2;
    private final DownloadCacheStrategy arg$3;
    private final DownloadTaskCancelable arg$4;
    /**
     * One ProgressCallback is shared by every VtoSetting this function handles, so progress from
     * different settings reaches the same receiver.
     */
    private final ProgressCallback arg$5;

    private PhotoMakeupInternal$$Lambda$137(PhotoMakeupInternal photoMakeupInternal, int i, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
        this.arg$3 = downloadCacheStrategy;
        this.arg$4 = downloadTaskCancelable;
        this.arg$5 = progressCallback;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        // A new object is made on each call, so separate configure runs never share a cancel
        // handle or a callback.
        return new PhotoMakeupInternal$$Lambda$137(photoMakeupInternal, i, downloadCacheStrategy, downloadTaskCancelable, progressCallback);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The setting is passed last, after the five captured values. The input must be a
        // VtoSetting or the cast throws ClassCastException.
        return PhotoMakeupInternal.lambda$configure$10(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, (VtoSetting) obj);
    }
}
