/*
 * Error Consumer bound to one BackgroundTaskInfo. When the stream reports a failure, accept
 * forwards that info and the Throwable to BackgroundTaskManager.access$46700.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class InfoErrorConsumer implements Consumer {
    private final BackgroundTaskInfo info;

    private InfoErrorConsumer(BackgroundTaskInfo backgroundTaskInfo) {
        this.info = backgroundTaskInfo;
    }

    public static Consumer create(BackgroundTaskInfo backgroundTaskInfo) {
        return new InfoErrorConsumer(backgroundTaskInfo);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // Expects a Throwable; any other type fails the cast before the manager method runs.
        BackgroundTaskManager.access$46700(this.info, (Throwable) obj);
    }
}
