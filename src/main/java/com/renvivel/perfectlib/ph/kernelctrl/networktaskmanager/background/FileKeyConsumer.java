/*
 * Success Consumer bound to a string key. Each File the stream emits is passed, together with that
 * key, to BackgroundTaskManager.access$40300.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.io.File;

final class FileKeyConsumer implements Consumer {
    private final String key;

    private FileKeyConsumer(String key) {
        this.key = key;
    }

    public static Consumer create(String key) {
        return new FileKeyConsumer(key);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The cast expects a File, so any item of another type throws ClassCastException before
        // the manager is called.
        BackgroundTaskManager.access$40300(this.key, (File) obj);
    }
}
