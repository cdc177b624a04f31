/*
 * Function that maps each emitted BackgroundRecord to the result of insertToDatabase on the
 * captured manager, so the insert runs as a mapping step in an RxJava chain.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class InsertToDbFunction implements Function {
    private final BackgroundTaskManager manager;

    private InsertToDbFunction(BackgroundTaskManager taskManager) {
        this.manager = taskManager;
    }

    public static Function create(BackgroundTaskManager taskManager) {
        return new InsertToDbFunction(taskManager);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) {
        // Calls the manager's instance method directly. apply declares no checked exceptions, so
        // only unchecked failures propagate.
        return this.manager.insertToDatabase((com.renvivel.perfectlib.ph.database.ymk.background.BackgroundRecord) obj);
    }
}
