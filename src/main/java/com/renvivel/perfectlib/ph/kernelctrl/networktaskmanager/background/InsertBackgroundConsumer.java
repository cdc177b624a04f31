/*
 * Consumer that carries a BackgroundTaskInfo. For each emitted BackgroundRecord, it calls
 * BackgroundTaskManager.access$45400 with the stored info first and the record second.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class InsertBackgroundConsumer implements Consumer {
    private final BackgroundTaskInfo info;

    private InsertBackgroundConsumer(BackgroundTaskInfo backgroundTaskInfo) {
        this.info = backgroundTaskInfo;
    }

    public static Consumer create(BackgroundTaskInfo backgroundTaskInfo) {
        return new InsertBackgroundConsumer(backgroundTaskInfo);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The stored info goes first and the emitted record second. An item that is not a
        // BackgroundRecord throws ClassCastException.
        BackgroundTaskManager.access$45400(this.info, (com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord) obj);
    }
}
