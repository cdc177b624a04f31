/*
 * Callable that returns the result of BackgroundTaskManager.access$18300 for a captured manager
 * and string key, putting that work off until call runs.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;

import java.util.concurrent.Callable;

final class QueryMetadataCallable implements Callable {
    private final BackgroundTaskManager manager;
    private final String key;

    private QueryMetadataCallable(BackgroundTaskManager taskManager, String key) {
        this.manager = taskManager;
        this.key = key;
    }

    public static Callable create(BackgroundTaskManager taskManager, String key) {
        return new QueryMetadataCallable(taskManager, key);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // The key is fixed for each instance, so querying a different key needs a new Callable
        // from create.
        return BackgroundTaskManager.access$18300(this.manager, this.key);
    }
}
