package com.renvivel.perfectlib;

import com.torletro.clgpuimage.CLMakeupLivePluginFilter;

/**
 * The camera's pictures as a video source: its filter, last in the chain, sees every picture
 * with the makeup.
 */
final class VideoCaptureSourceImpl {
    final CaptureFilter filter = new CaptureFilter();

    static final class CaptureFilter extends CLMakeupLivePluginFilter {
        /**
         * The front camera's picture is mirrored on screen but not in the video.
         */
        volatile boolean frontCamera;

        void setFrontCamera(boolean frontCamera) {
            this.frontCamera = frontCamera;
        }
    }
}
