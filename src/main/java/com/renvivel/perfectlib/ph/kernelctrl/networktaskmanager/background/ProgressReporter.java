/*
 * Adapts the network ProgressCallback interface to the manager. Every onProgressChange value is
 * forwarded, together with the captured manager, to BackgroundTaskManager.access$30800.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.common.network.ProgressCallback;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;

final class ProgressReporter implements ProgressCallback {
    private final BackgroundTaskManager manager;

    private ProgressReporter(BackgroundTaskManager taskManager) {
        this.manager = taskManager;
    }

    public static ProgressCallback create(BackgroundTaskManager taskManager) {
        return new ProgressReporter(taskManager);
    }

    @Override // com.renvivel.common.network.ProgressCallback
    public void onProgressChange(double d) {
        // The double is passed on as received, with no scaling, clamping or throttling here, so
        // the manager sees every update the network layer reports.
        BackgroundTaskManager.access$30800(this.manager, d);
    }
}
