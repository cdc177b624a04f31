/*
 * Callable that captures a manager, a BackgroundTaskInfo and a File. On call, it returns the
 * result of BackgroundTaskManager.access$44600 with those three values. Nothing happens at
 * construction; all the work runs when call is invoked, on the invoking thread.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;

import java.io.File;
import java.util.concurrent.Callable;

final class ParseTemplateCallable implements Callable {
    private final BackgroundTaskManager manager;
    private final BackgroundTaskInfo info;
    /**
     * Stored as given; this class never checks whether the file exists.
     */
    private final File file;

    private ParseTemplateCallable(BackgroundTaskManager taskManager, BackgroundTaskInfo backgroundTaskInfo, File file) {
        this.manager = taskManager;
        this.info = backgroundTaskInfo;
        this.file = file;
    }

    public static Callable create(BackgroundTaskManager taskManager, BackgroundTaskInfo backgroundTaskInfo, File file) {
        return new ParseTemplateCallable(taskManager, backgroundTaskInfo, file);
    }

    @Override // java.util.concurrent.Callable
    public Object call() throws Exception {
        // Checked exceptions from the manager method pass straight out of call.
        return BackgroundTaskManager.access$44600(this.manager, this.info, this.file);
    }
}
