/*
 * RxJava function that fixes a request id, guid, task priority and cancel object once, then passes
 * each emitted ContentVersion.MakeupComponent with them to
 * IdSystemDataHelper.getComponentDownloadMaybe and returns what it gives back. The private
 * constructor leaves create as the only way to build one.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class CreateIdSystemItemFunction implements Function {
    private final NetworkTaskManager.TaskPriority priority;
    private final String guid;
    private final int requestId;
    private final DownloadTaskCancelable cancelable;

    @Override
    public Object apply(Object obj) throws Exception {
        // Any element that is not a MakeupComponent throws ClassCastException here, which Rx
        // delivers downstream as a stream error.
        return IdSystemDataHelper.getComponentDownloadMaybe(requestId, guid, priority, cancelable, (ContentVersion.MakeupComponent) obj);
    }

    private CreateIdSystemItemFunction(int i, final String s, final NetworkTaskManager.TaskPriority taskPriority, final DownloadTaskCancelable cancelable) {
        this.requestId = i;
        this.guid = s;
        this.priority = taskPriority;
        this.cancelable = cancelable;
    }

    /**
     * n becomes the request id and s the guid; every component mapped by one instance shares the
     * same cancel object.
     */
    public static Function create(final int n, final String s, final NetworkTaskManager.TaskPriority taskPriority, final DownloadTaskCancelable downloadTaskCancelable) {
        return new CreateIdSystemItemFunction(n, s, taskPriority, downloadTaskCancelable);
    }
}
