/*
 * Success Consumer that pairs a fixed string key with each emitted BackgroundTaskInfo and hands
 * both to BackgroundTaskManager.access$21800.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class InfoConsumer implements Consumer {
    private final String key;

    private InfoConsumer(String key) {
        this.key = key;
    }

    public static Consumer create(String key) {
        return new InfoConsumer(key);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The key is fixed for each instance, so one consumer serves a single key across all of
        // its emissions.
        BackgroundTaskManager.access$21800(this.key, (BackgroundTaskInfo) obj);
    }
}
