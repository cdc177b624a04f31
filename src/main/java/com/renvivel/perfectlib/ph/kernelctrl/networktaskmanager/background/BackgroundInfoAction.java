/*
 * Wraps one BackgroundRecord in an RxJava Action so that the record reaches
 * BackgroundTaskManager.access$47700 only when run is called, not when the object is built.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class BackgroundInfoAction implements Action {
    /**
     * Set once at creation and never reassigned, so every call to run passes the same record.
     */
    private final com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord info;

    private BackgroundInfoAction(com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord record) {
        this.info = record;
    }

    /**
     * The constructor is private, so this is the only way to get an instance, and it hands back
     * the plain Action interface.
     */
    public static Action create(com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord record) {
        return new BackgroundInfoAction(record);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Action
    public void run() throws Exception {
        BackgroundTaskManager.access$47700(this.info);
    }
}
