/*
 * Error Consumer that keeps a string key and a File. When an RxJava stream fails, it forwards
 * both, with the Throwable, to BackgroundTaskManager.access$42500.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.io.File;

final class ErrorLogConsumer implements Consumer {
    private final String key;
    private final File file;

    private ErrorLogConsumer(String key, File file) {
        this.key = key;
        this.file = file;
    }

    public static Consumer create(String key, File file) {
        return new ErrorLogConsumer(key, file);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The incoming object is cast to Throwable, so any other value fails here with
        // ClassCastException.
        BackgroundTaskManager.access$42500(this.key, this.file, (Throwable) obj);
    }
}
