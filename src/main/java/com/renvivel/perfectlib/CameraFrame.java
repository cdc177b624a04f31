package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.FrameProcessingThread;

/**
 * One camera preview frame in NV21, as the camera delivered it.
 */
public final class CameraFrame {
    final byte[] data;
    final int width;
    final int height;
    /**
     * True for the first frame of a preview, so face tracking starts over.
     */
    final boolean needToResetTracking;
    /**
     * The frame's orientation in degrees; -1 when none is given, and the device rotation is used.
     */
    final int frameOrientation;

    public CameraFrame(byte[] data, int width, int height, boolean needToResetTracking) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.needToResetTracking = needToResetTracking;
        this.frameOrientation = -1;
    }

    void setFrameOrientation(FrameProcessingThread.Frame frame) {
        frame.frameOrientation = frameOrientation;
    }
}
