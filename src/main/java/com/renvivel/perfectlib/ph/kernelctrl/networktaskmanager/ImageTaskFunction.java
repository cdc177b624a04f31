/*
 * Each element becomes whatever startImageDownload returns, with the request id, guid, priority
 * and cancel object fixed at construction, so every item mapped by one instance is registered
 * against the same cancel object.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

/**
 * Rx adapter that maps each ResourceBundle through IdSystemDataHelper.startImageDownload with the bound
 * cancel handle, guid, priority and request id.
 */
final class ImageTaskFunction implements Function {
    private final String guid;
    private final int requestId;
    private final NetworkTaskManager.TaskPriority priority;
    private final DownloadTaskCancelable cancelable;

    @Override
    public Object apply(Object obj) throws Exception {
        // A non-ResourceBundle element throws ClassCastException, which Rx turns into a stream
        // error.
        return IdSystemDataHelper.startImageDownload(cancelable, guid, priority, requestId, (ResourceBundle) obj);
    }

    private ImageTaskFunction(final DownloadTaskCancelable cancelable, final String guid, final NetworkTaskManager.TaskPriority priority, final int requestId) {
        this.cancelable = cancelable;
        this.guid = guid;
        this.priority = priority;
        this.requestId = requestId;
    }

    /**
     * n becomes the request id and s the guid; the private constructor leaves this factory as the
     * only way to build an instance.
     */
    public static Function create(final DownloadTaskCancelable downloadTaskCancelable, final String s, final NetworkTaskManager.TaskPriority taskPriority, final int n) {
        return new ImageTaskFunction(downloadTaskCancelable, s, taskPriority, n);
    }
}
