/*
 * Holds the camera's filter, with its watermark image and position, and a recording configuration.
 * The configuration is set by initEncodingConfig, read only by startRecording's log line, and
 * cleared by resetAllState. These three methods synchronize on this instance. previewStarted is
 * volatile because onPreviewStarted writes it without the lock.
 */
package com.renvivel.perfectlib.ymk.video;

import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.WatermarkPosition;
import com.torletro.clgpuimage.CLMakeupLivePluginFilter;

/**
 * The camera's video: its filter (last in the chain) marks the preview with the watermark, and
 * recording encodes what the filter sees.
 */
public final class VideoCtrl {
    private static final String TAG = "VideoCtrl";

    public interface VideoCallback {
        void onFrameEncoded(long encodedDurationMs);

        void onFailure(Throwable cause);
    }

    public static final class VideoFilter extends CLMakeupLivePluginFilter {
        /**
         * The image shown on the preview only; null for none.
         */
        final String watermarkImagePath;
        /**
         * volatile, so a new position is visible to other threads without a lock. The position
         * stays BOTTOM_RIGHT until it is set.
         */
        private volatile WatermarkPosition watermarkPosition = WatermarkPosition.BOTTOM_RIGHT;

        VideoFilter(String watermarkImagePath) {
            this.watermarkImagePath = watermarkImagePath;
        }

        public void setWatermarkPosition(WatermarkPosition position) {
            watermarkPosition = position;
        }
    }

    private final VideoFilter videoFilter;
    private volatile boolean previewStarted;
    private String outputPath;
    private int width;
    private int height;
    private int bitRate;
    private int frameRate;

    public VideoCtrl(String watermarkImagePath) {
        videoFilter = new VideoFilter(watermarkImagePath);
    }

    public VideoFilter getVideoFilter() {
        return videoFilter;
    }

    public void onPreviewStarted() {
        previewStarted = true;
    }

    /**
     * Stores the values as given, with no checks.
     */
    public synchronized void initEncodingConfig(String outputPath, int width, int height, int bitRate, int frameRate) {
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
    }

    /**
     * There is no video encoder here: the callback hears of the failure.
     */
    public synchronized void startRecording(VideoCallback callback) {
        Log.w(TAG, "[startRecording] no encoder. path=" + outputPath + ", " + width + "x" + height + ", bitRate=" + bitRate + ", frameRate=" + frameRate + ", previewStarted=" + previewStarted);
        // The callback runs synchronously on the caller's thread while this object's lock is held.
        callback.onFailure(new UnsupportedOperationException("Video encoding isn't available."));
    }

    /**
     * Returns the configuration and preview flag to their initial values. The filter and its
     * watermark position are not changed.
     */
    public synchronized void resetAllState() {
        outputPath = null;
        width = 0;
        height = 0;
        bitRate = 0;
        frameRate = 0;
        previewStarted = false;
    }
}
