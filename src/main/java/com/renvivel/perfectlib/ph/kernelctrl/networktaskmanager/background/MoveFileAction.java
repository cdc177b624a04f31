/*
 * Action holding a source File and a target File. run hands both, source first, to
 * BackgroundTaskManager.access$39600, so the step happens only when run is invoked, not when the
 * action is built.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.background.BackgroundTasks.BackgroundTaskManager;
import com.renvivel.thirdparty.io.reactivex.functions.Action;

import java.io.File;

final class MoveFileAction implements Action {
    private final File source;
    private final File target;

    private MoveFileAction(File source, File target) {
        this.source = source;
        this.target = target;
    }

    public static Action create(File source, File target) {
        return new MoveFileAction(source, target);
    }

    @Override // com.renvivel.thirdparty.io.reactivex.functions.Action
    public void run() throws Exception {
        // run declares throws Exception, so any exception from the manager method leaves run
        // unchanged.
        BackgroundTaskManager.access$39600(this.source, this.target);
    }
}
