package com.renvivel.perfectlib;

/**
 * What a camera owner tells an instance that takes camera frames. Both calls come from a worker
 * thread.
 */
public interface CameraOperator {
    /**
     * The camera is open with the given facing, sensor orientation (degrees) and preview size.
     */
    void onCameraOpened(boolean isFrontCamera, int cameraOrientation, int previewWidth, int previewHeight);

    /**
     * One preview frame.
     */
    void sendCameraBuffer(CameraFrame frame);
}
