package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.common.java7.Objects;
import com.renvivel.thirdparty.io.reactivex.disposables.CompositeDisposable;

/**
 * A photo of a hand that hand accessories are tried on; each result is a picture of its size.
 */
public final class PhotoHandAr implements HandApplierTarget {
    /**
     * The appliers' pending tasks, disposed on release.
     */
    final CompositeDisposable taskDisposables = new CompositeDisposable();
    final HandEngineCtrl handEngineCtrl;
    private volatile boolean released;

    PhotoHandAr(Bitmap photo) {
        handEngineCtrl = new HandEngineCtrl(Objects.requireNonNull(photo, "photo can't be null"));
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

    /**
     * Effects are applied only to a photo in which the engine finds a hand.
     */
    void validateState() {
        assertNotReleased();
        if (!handEngineCtrl.findsHand()) {
            throw new IllegalStateException("No hand found in the photo.");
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
