/*
 * Error Consumer tied to a string key. Each failure the stream delivers is passed, with that key,
 * to BackgroundTaskManager.access$23200.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class KeyErrorConsumer implements Consumer {
    private final String key;

    private KeyErrorConsumer(String key) {
        this.key = key;
    }

    public static Consumer create(String key) {
        return new KeyErrorConsumer(key);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The cast expects a Throwable; any other type throws ClassCastException.
        BackgroundTaskManager.access$23200(this.key, (Throwable) obj);
    }
}
