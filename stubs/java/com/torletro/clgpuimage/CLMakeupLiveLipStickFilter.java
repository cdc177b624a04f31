package com.torletro.clgpuimage;

import android.graphics.RectF;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the lipstick sub-filter of the live makeup
 * filter, present for its per-face metadata, which the engine fills each frame, and its blend
 * modes.
 */
public class CLMakeupLiveLipStickFilter extends GPUImageFilter {
    public enum BlendMode {
        BRIGHT,
        THICK,
        GLOSS,
        HIGH_GLOSS,
        WET_PEARLIZED,
        METALLIC,
        HOLOGRAPHIC
    }

    /**
     * Whether lipstick is drawn on this face, and the lips' box in the frame as given to the
     * engine, in fractions of its width and height.
     */
    public static final class LipstickData {
        public boolean is_valid;
        public final RectF lip_region = new RectF();
    }
}
