/*
 * Function that carries a manager, a source File, a target directory, a key and a path. For each
 * emitted File, it calls BackgroundTaskManager.access$38400 with those five values followed by the
 * emitted File and returns the result. Because the fixed arguments are bound once at creation, one
 * instance applies the same settings to every file it maps.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.io.File;

final class ProcessDownloadFunction implements Function {
    private final BackgroundTaskManager manager;
    private final File sourceFile;
    private final File targetDir;
    private final String key;
    private final String path;

    private ProcessDownloadFunction(BackgroundTaskManager taskManager, File sourceFile, File targetDir, String key, String path) {
        this.manager = taskManager;
        this.sourceFile = sourceFile;
        this.targetDir = targetDir;
        this.key = key;
        this.path = path;
    }

    public static Function create(BackgroundTaskManager taskManager, File sourceFile, File targetDir, String key, String path) {
        return new ProcessDownloadFunction(taskManager, sourceFile, targetDir, key, path);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        // The order is fixed: the captured values come first in field order and the emitted File
        // last. A non-File item throws ClassCastException.
        return BackgroundTaskManager.access$38400(this.manager, this.sourceFile, this.targetDir, this.key, this.path, (File) obj);
    }
}
