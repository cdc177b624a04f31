/*
 * Error Consumer bound to a BackgroundTaskInfo and a File. On failure, it forwards both, together
 * with the Throwable, to BackgroundTaskManager.access$17700.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.io.File;

final class UnzipErrorConsumer implements Consumer {
    private final BackgroundTaskInfo info;
    private final File file;

    private UnzipErrorConsumer(BackgroundTaskInfo backgroundTaskInfo, File file) {
        this.info = backgroundTaskInfo;
        this.file = file;
    }

    public static Consumer create(BackgroundTaskInfo backgroundTaskInfo, File file) {
        return new UnzipErrorConsumer(backgroundTaskInfo, file);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // A non-Throwable argument fails the cast before the manager method is reached.
        BackgroundTaskManager.access$17700(this.info, this.file, (Throwable) obj);
    }
}
