/*
 * Function that maps each emitted File to the result of BackgroundTaskManager.access$16900, called
 * with a captured manager and BackgroundTaskInfo, so that step can sit in a reactive chain as a
 * mapping stage.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.io.File;

final class UnzipFunction implements Function {
    private final BackgroundTaskManager manager;
    private final BackgroundTaskInfo info;

    private UnzipFunction(BackgroundTaskManager taskManager, BackgroundTaskInfo backgroundTaskInfo) {
        this.manager = taskManager;
        this.info = backgroundTaskInfo;
    }

    public static Function create(BackgroundTaskManager taskManager, BackgroundTaskInfo backgroundTaskInfo) {
        return new UnzipFunction(taskManager, backgroundTaskInfo);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The emitted item must be a File. Whatever the manager method returns becomes this
        // function's output unchanged.
        return BackgroundTaskManager.access$16900(this.manager, this.info, (File) obj);
    }
}
