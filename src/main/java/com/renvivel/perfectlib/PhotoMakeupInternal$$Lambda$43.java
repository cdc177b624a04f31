/*
 * An RxJava Consumer that takes each List emitted to it and passes it, together with eight values
 * captured at creation, to PhotoMakeupInternal.access$51000. The captured values are final, so
 * every emission reaching one instance meets the same PhotoMakeupInternal, index, count, config,
 * cache strategy, apply callback, cancel handle and progress callback.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$43 implements Consumer {
    private final PhotoMakeupInternal internal;
    /**
     * The index and count values are int copies taken at creation, so later changes to the
     * caller's variables are not seen here.
     */
    private final int index;
    private final int count;
    private final EffectConfig config;
    private final DownloadCacheStrategy strategy;
    private final VtoApplier.ApplyCallback callback;
    private final DownloadTaskCancelable cancelable;
    private final ProgressCallback progressCallback;

    private PhotoMakeupInternal$$Lambda$43(PhotoMakeupInternal photoMakeupInternal, int index, int count, EffectConfig effectConfig, DownloadCacheStrategy downloadCacheStrategy, VtoApplier.ApplyCallback applyCallback, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        this.internal = photoMakeupInternal;
        this.index = index;
        this.count = count;
        this.config = effectConfig;
        this.strategy = downloadCacheStrategy;
        this.callback = applyCallback;
        this.cancelable = downloadTaskCancelable;
        this.progressCallback = progressCallback;
    }

    public static Consumer create(PhotoMakeupInternal photoMakeupInternal, int index, int count, EffectConfig effectConfig, DownloadCacheStrategy downloadCacheStrategy, VtoApplier.ApplyCallback applyCallback, DownloadTaskCancelable downloadTaskCancelable, ProgressCallback progressCallback) {
        return new PhotoMakeupInternal$$Lambda$43(photoMakeupInternal, index, count, effectConfig, downloadCacheStrategy, applyCallback, downloadTaskCancelable, progressCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // Arguments go out in constructor order with the emitted List appended last; an emission
        // that is not a List throws ClassCastException out of accept, and RxJava handles it like
        // any other exception from the consumer.
        PhotoMakeupInternal.access$51000(this.internal, this.index, this.count, this.config, this.strategy, this.callback, this.cancelable, this.progressCallback, (List) obj);
    }
}
