/*
 * Function that passes a manager, a shared AtomicReference and each emitted File to
 * BackgroundTaskManager.access$13900 and returns the result. The AtomicReference is held by
 * reference, not copied, so any value stored in it is visible to every other holder of the same
 * object.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

final class ReferenceFileFunction implements Function {
    private final BackgroundTaskManager manager;
    /**
     * This is the exact object passed to create, and as a raw type it carries whatever value the
     * manager method stores or reads.
     */
    private final AtomicReference reference;

    private ReferenceFileFunction(BackgroundTaskManager taskManager, AtomicReference atomicReference) {
        this.manager = taskManager;
        this.reference = atomicReference;
    }

    public static Function create(BackgroundTaskManager taskManager, AtomicReference atomicReference) {
        return new ReferenceFileFunction(taskManager, atomicReference);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Function
    public Object apply(Object obj) throws Exception {
        return BackgroundTaskManager.access$13900(this.manager, this.reference, (File) obj);
    }
}
