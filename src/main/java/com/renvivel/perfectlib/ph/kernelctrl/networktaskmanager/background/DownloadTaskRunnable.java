/*
 * Holds one DownloadTask and passes it to BackgroundTaskManager.access$32400 when run, so that
 * step can be scheduled as a plain Runnable.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.common.network.DownloadTask;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;

final class DownloadTaskRunnable implements Runnable {
    private final DownloadTask task;

    private DownloadTaskRunnable(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    public static Runnable create(DownloadTask downloadTask) {
        return new DownloadTaskRunnable(downloadTask);
    }

    @Override // java.lang.Runnable
    public void run() {
        // The task is fixed at creation, so running this object twice passes the same DownloadTask
        // twice.
        BackgroundTaskManager.access$32400(this.task);
    }
}
