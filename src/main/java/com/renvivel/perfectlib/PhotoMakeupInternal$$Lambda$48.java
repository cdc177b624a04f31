/*
 * An RxJava Function applied to each GroupedObservable, the per-key group that groupBy emits. It
 * returns what PhotoMakeupInternal.access$51700 builds from that group together with the captured
 * PhotoMakeupInternal, index, cache strategy, cancel handle and progress callback. All five values
 * are fixed at creation, so every group handled by one instance receives the same ones.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

final class PhotoMakeupInternal$$Lambda$48 implements Function {
    private final PhotoMakeupInternal internal;
    private final int index;
    private final DownloadCacheStrategy strategy;
    private final DownloadTaskCancelable cancelable;
    private final ProgressCallback progressCallback;

    private PhotoMakeupInternal$$Lambda$48(PhotoMakeupInternal photoMakeupInternal, int index, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        this.internal = photoMakeupInternal;
        this.index = index;
        this.strategy = downloadCacheStrategy;
        this.cancelable = downloadTaskCancelable;
        this.progressCallback = progressCallback;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal, int index, DownloadCacheStrategy downloadCacheStrategy, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        return new PhotoMakeupInternal$$Lambda$48(photoMakeupInternal, index, downloadCacheStrategy, downloadTaskCancelable, progressCallback);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Exceptions from access$51700 leave apply as declared, so the stream sees them as errors,
        // and an input that is not a GroupedObservable fails the cast first.
        return PhotoMakeupInternal.access$51700(this.internal, this.index, this.strategy, this.cancelable, this.progressCallback, (GroupedObservable) obj);
    }
}
