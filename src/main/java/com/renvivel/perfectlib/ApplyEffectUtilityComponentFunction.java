/*
 * A reactive Function that binds a text value, a network task priority and a download cancelable,
 * then maps each incoming SkuDataForProtocol.DownloadComponent to the result of
 * ApplyEffectUtility.access$47900. The three bound values stay fixed across every apply call, so
 * one instance can serve a whole stream of components.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class ApplyEffectUtilityComponentFunction implements Function {
    private final String text;
    private final NetworkTaskManager.TaskPriority priority;
    private final DownloadTaskCancelable cancelable;

    private ApplyEffectUtilityComponentFunction(final String text, final NetworkTaskManager.TaskPriority priority,
                                                final DownloadTaskCancelable cancelable) {
        this.text = text;
        this.priority = priority;
        this.cancelable = cancelable;
    }

    public static Function create(final String text, final NetworkTaskManager.TaskPriority priority,
                                  final DownloadTaskCancelable cancelable) {
        return new ApplyEffectUtilityComponentFunction(text, priority, cancelable);
    }

    @Override
    public Object apply(final Object rawInput) throws Exception {
        // The input is cast without a check. Anything other than a DownloadComponent throws
        // ClassCastException before access$47900 runs, and the reactive chain receives that as an
        // error.
        return ApplyEffectUtility.access$47900(text, priority, cancelable, (SkuDataForProtocol.DownloadComponent) rawInput);
    }
}
