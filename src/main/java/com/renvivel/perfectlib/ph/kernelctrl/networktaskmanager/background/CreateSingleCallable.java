/*
 * Defers a call to BackgroundTaskManager.access$25000 with a fixed manager and BackgroundTaskInfo
 * until call runs, and returns that method's result. The work happens on whichever thread invokes
 * call, not on the thread that created the object.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;

import java.util.concurrent.Callable;

final class CreateSingleCallable implements Callable {
    private final BackgroundTaskManager manager;
    private final BackgroundTaskInfo info;

    private CreateSingleCallable(BackgroundTaskManager taskManager, BackgroundTaskInfo backgroundTaskInfo) {
        this.manager = taskManager;
        this.info = backgroundTaskInfo;
    }

    public static Callable create(BackgroundTaskManager taskManager, BackgroundTaskInfo backgroundTaskInfo) {
        return new CreateSingleCallable(taskManager, backgroundTaskInfo);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // call declares throws Exception, so exceptions from the manager method pass out of it
        // unchanged.
        return BackgroundTaskManager.access$25000(this.manager, this.info);
    }
}
