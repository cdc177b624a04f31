/*
 * Action that binds a BackgroundTaskManager instance to a BackgroundRecord. run passes both to the
 * static BackgroundTaskManager.access$47500, so that static method can act on the given manager
 * without this class holding any other state.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Action;

final class InsertInfoAction implements Action {
    /**
     * Needed because access$47500 is static, so the instance it works on must be passed in
     * explicitly.
     */
    private final BackgroundTaskManager manager;
    private final com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord info;

    private InsertInfoAction(BackgroundTaskManager taskManager, com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord record) {
        this.manager = taskManager;
        this.info = record;
    }

    public static Action create(BackgroundTaskManager taskManager, com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord record) {
        return new InsertInfoAction(taskManager, record);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Action
    public void run() throws Exception {
        BackgroundTaskManager.access$47500(this.manager, this.info);
    }
}
