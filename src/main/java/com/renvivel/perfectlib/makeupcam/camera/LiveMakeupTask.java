/*
 * Runnable whose each run makes the controller apply its next payload queue item.
 */
package com.renvivel.perfectlib.makeupcam.camera;

final class LiveMakeupTask implements Runnable {

    private final LiveMakeupCtrl ctrl;

    private LiveMakeupTask(LiveMakeupCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        ctrl.applyPayloadQueueItem();
    }

    public static Runnable create(LiveMakeupCtrl ctrl) {
        return new LiveMakeupTask(ctrl);
    }

}
