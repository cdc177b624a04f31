/*
 * Captures every argument of a download-and-apply request in a Callable, so
 * PhotoMakeupInternal.runDownloadAndApply runs only when call is invoked, on whichever thread the
 * scheduler chooses. The six values are stored at creation and passed back in the same order they
 * were received. Each invocation of call repeats the whole download-and-apply with the same
 * values.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.internal.DownloadTaskCancelable;

import java.util.concurrent.Callable;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$11 implements Callable {
    private final PhotoMakeupInternal photoMakeupInternal;
    /**
     * Copied by value at creation, so later changes to the caller's variable are not seen when
     * call runs.
     */
    private final int i;
    private final String str;
    /**
     * Stored by reference along with the string and callback, so changes to these objects after
     * creation are visible when call runs.
     */
    private final DownloadCacheStrategy downloadCacheStrategy;
    private final VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback;
    /**
     * Kept as the same object the caller holds, so state changes the caller makes on it after
     * creation are visible to runDownloadAndApply.
     */
    private final DownloadTaskCancelable downloadTaskCancelable;

    private PhotoMakeupInternal$$Lambda$11(PhotoMakeupInternal photoMakeupInternal, int i, String str, DownloadCacheStrategy downloadCacheStrategy, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback, DownloadTaskCancelable downloadTaskCancelable) {
        this.photoMakeupInternal = photoMakeupInternal;
        this.i = i;
        this.str = str;
        this.downloadCacheStrategy = downloadCacheStrategy;
        this.downloadAndApplyCallback = downloadAndApplyCallback;
        this.downloadTaskCancelable = downloadTaskCancelable;
    }

    public static Callable create(PhotoMakeupInternal photoMakeupInternal, int i, String str, DownloadCacheStrategy downloadCacheStrategy, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback, DownloadTaskCancelable downloadTaskCancelable) {
        return new PhotoMakeupInternal$$Lambda$11(photoMakeupInternal, i, str, downloadCacheStrategy, downloadAndApplyCallback, downloadTaskCancelable);
    }

    @Override
    public final Object call() throws Exception {
        // The result and any exception of runDownloadAndApply pass straight out of call unchanged.
        return PhotoMakeupInternal.runDownloadAndApply(this.photoMakeupInternal, this.i, this.str, this.downloadCacheStrategy, this.downloadAndApplyCallback, this.downloadTaskCancelable);
    }
}
