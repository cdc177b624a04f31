/*
 * A Callable that captures every value a deferred step needs and passes them unchanged to
 * ApplyEffectUtility.access$49100 when called. Those values are a text value, a
 * DownloadCacheStrategy, an image source, a download cancelable and a task priority. Because they
 * are fixed at creation, the step can be run at any later point with exactly those inputs. Nothing
 * runs until call() is invoked.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.NetworkTaskManager;
import com.renvivel.perfectlib.internal.DownloadTaskCancelable;

import java.util.concurrent.Callable;

final class ApplyEffectUtilityDownloadCallable implements Callable {
    private final String text;
    private final DownloadCacheStrategy strategy;
    private final Configuration.ImageSource source;
    private final DownloadTaskCancelable cancelable;
    private final NetworkTaskManager.TaskPriority priority;

    private ApplyEffectUtilityDownloadCallable(final String text, final DownloadCacheStrategy strategy,
                                               final Configuration.ImageSource source, final DownloadTaskCancelable cancelable,
                                               final NetworkTaskManager.TaskPriority priority) {
        this.text = text;
        this.strategy = strategy;
        this.source = source;
        this.cancelable = cancelable;
        this.priority = priority;
    }

    public static Callable create(final String text, final DownloadCacheStrategy strategy,
                                  final Configuration.ImageSource source, final DownloadTaskCancelable cancelable,
                                  final NetworkTaskManager.TaskPriority priority) {
        return new ApplyEffectUtilityDownloadCallable(text, strategy, source, cancelable, priority);
    }

    @Override
    public Object call() throws Exception {
        // Whatever access$49100 returns is handed back as is, and any exception it throws leaves
        // call() unchanged. Callers therefore see its failures directly through call().
        return ApplyEffectUtility.access$49100(text, strategy, source, cancelable, priority);
    }
}
