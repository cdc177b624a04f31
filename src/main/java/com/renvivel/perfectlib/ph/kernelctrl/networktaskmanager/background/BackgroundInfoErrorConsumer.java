/*
 * Binds a BackgroundRecord to an RxJava error Consumer. When the stream delivers a failure, accept
 * passes the stored record and that Throwable to BackgroundTaskManager.access$47800.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class BackgroundInfoErrorConsumer implements Consumer {
    private final com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord info;

    private BackgroundInfoErrorConsumer(com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord record) {
        this.info = record;
    }

    public static Consumer create(com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord record) {
        return new BackgroundInfoErrorConsumer(record);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Consumer
    public void accept(Object obj) throws Exception {
        // The cast expects a Throwable. Any other object throws ClassCastException before the
        // manager method runs.
        BackgroundTaskManager.access$47800(this.info, (Throwable) obj);
    }
}
