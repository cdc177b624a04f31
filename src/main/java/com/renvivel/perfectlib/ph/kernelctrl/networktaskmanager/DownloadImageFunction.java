/*
 * Holds the three arguments fixed at create time; each apply call passes them unchanged, with the
 * element, to the helper, so one instance serves every item of a request.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

/**
 * Rx adapter that starts the download of each DownloadItem through DownloadImageHelper.downloadImage
 * with the bound cancel handle, priority and request id.
 */
final class DownloadImageFunction implements Function {
    private final DownloadTaskCancelable cancelable;
    private final NetworkTaskManager.TaskPriority priority;
    private final int requestId;

    @Override
    public Object apply(Object obj) throws Exception {
        // The raw type gives no compile-time check: an element that is not a
        // DownloadImageHelper.DownloadItem fails here with ClassCastException.
        return DownloadImageHelper.downloadImage(cancelable, priority, requestId, (DownloadImageHelper.DownloadItem) obj);
    }

    private DownloadImageFunction(final DownloadTaskCancelable cancelable, final NetworkTaskManager.TaskPriority priority, final int requestId) {
        this.cancelable = cancelable;
        this.priority = priority;
        this.requestId = requestId;
    }

    /**
     * The only way to build one, since the constructor is private; n is stored as the request id.
     */
    public static Function create(final DownloadTaskCancelable downloadTaskCancelable, final NetworkTaskManager.TaskPriority taskPriority, final int n) {
        return new DownloadImageFunction(downloadTaskCancelable, taskPriority, n);
    }
}
