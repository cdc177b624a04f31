package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;

/**
 * The live camera that hand accessories are tried on; the camera view shows the result.
 */
public final class HandCam implements HandApplierTarget {
    /**
     * The appliers' pending tasks, disposed on release.
     */
    final CompositeDisposable taskDisposables = new CompositeDisposable();
    final HandEngineCtrl handEngineCtrl = new HandEngineCtrl(null);
    /**
     * Run when a picture is taken; one at a time, set by the applier created last.
     */
    volatile Runnable onPictureTakenListener;
    private volatile boolean released;

    HandCam() {
    }

    /**
     * Loads the models of the functionality; fails when they can't be loaded.
     */
    void enableFunctionality(Functionality functionality) {
        handEngineCtrl.enable(functionality);
    }

    void assertNotReleased() {
        if (released) {
            throw new IllegalStateException("Instance is already released.");
        }
    }

    String loadRing3dObject(String obbPath) {
        return HandEngineCtrl.object3dFolder(obbPath);
    }

    String loadWrist3dObject(String obbPath) {
        return HandEngineCtrl.object3dFolder(obbPath);
    }

    /**
     * Must be called on the main thread: cancels the appliers' pending tasks and frees the engine.
     */
    public void release() {
        PerfectLib.assertMainThread();
        if (released) {
            return;
        }
        released = true;
        taskDisposables.dispose();
        handEngineCtrl.release();
    }
}
