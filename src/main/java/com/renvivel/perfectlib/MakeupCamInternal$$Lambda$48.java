/*
 * RxJava mapping step for each GroupedObservable, the type emitted by groupBy. It returns
 * MakeupCamInternal.access$51600 called with the captured MakeupCamInternal, an int, a
 * DownloadCacheStrategy, a DownloadTaskCancelable and a ProgressCallback, plus the group. All
 * captured values are fixed at creation, so every group handled by one instance shares the same
 * cache strategy, cancel handle and progress callback.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

final class MakeupCamInternal$$Lambda$48 implements Function {
    private final MakeupCamInternal makeupCamInternal;
    private final int value;
    private final DownloadCacheStrategy downloadCacheStrategy;
    private final DownloadTaskCancelable downloadTaskCancelable;
    private final ProgressCallback progressCallback;

    private MakeupCamInternal$$Lambda$48(MakeupCamInternal makeupCamInternal, int value, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        this.makeupCamInternal = makeupCamInternal;
        this.value = value;
        this.downloadCacheStrategy = downloadCacheStrategy;
        this.downloadTaskCancelable = downloadTaskCancelable;
        this.progressCallback = progressCallback;
    }

    public static Function create(MakeupCamInternal makeupCamInternal, int value, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        return new MakeupCamInternal$$Lambda$48(makeupCamInternal, value, downloadCacheStrategy, downloadTaskCancelable, progressCallback);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The group itself is the last argument, and its key is not read here, only passed along.
        return MakeupCamInternal.access$51600(this.makeupCamInternal, this.value, this.downloadCacheStrategy, this.downloadTaskCancelable, this.progressCallback, (GroupedObservable) obj);
    }
}
