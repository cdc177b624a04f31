package com.renvivel.perfectlib;

import java.nio.FloatBuffer;

/**
 * A drawing step of the app's own, plugged into the makeup camera's filter chain; every call but
 * setMetadata comes on the GL thread.
 */
public interface MakeupPlugin {
    void onInit();

    void onOutputSizeChanged(int width, int height);

    void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer);

    void onDestroy();

    boolean isEnabled();

    /**
     * The camera frame of this timestamp (µs) has been drawn.
     */
    void onFrameReady(long timestamp);

    /**
     * The main face of the last frame.
     */
    void setMetadata(FaceAlignmentData faceAlignmentData);
}
