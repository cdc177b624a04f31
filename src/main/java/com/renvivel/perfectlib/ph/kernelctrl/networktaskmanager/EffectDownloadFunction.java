/*
 * RxJava function that fixes a task priority and cancel object, then turns each emitted Effect
 * into the stream returned by IdSystemDataHelper.downloadTextureImages2. IdSystemDataLoader
 * applies it inside flatMap over its effects list, so every effect's downloads merge into one
 * stream.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.perfectlib.ph.template.idc.Effect;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class EffectDownloadFunction implements Function {
    private final NetworkTaskManager.TaskPriority priority;
    private final DownloadTaskCancelable cancelable;

    @Override
    public Object apply(Object effect) throws Exception {
        // A non-Effect element throws ClassCastException, which Rx reports as an error on the
        // stream.
        return IdSystemDataHelper.downloadTextureImages2((Effect) effect, priority, cancelable);
    }

    private EffectDownloadFunction(final NetworkTaskManager.TaskPriority priority, final DownloadTaskCancelable cancelable) {
        this.priority = priority;
        this.cancelable = cancelable;
    }

    public static Function create(final NetworkTaskManager.TaskPriority taskPriority, final DownloadTaskCancelable downloadTaskCancelable) {
        return new EffectDownloadFunction(taskPriority, downloadTaskCancelable);
    }
}
