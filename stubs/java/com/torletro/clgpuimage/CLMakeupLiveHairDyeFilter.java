package com.torletro.clgpuimage;

import java.nio.ByteBuffer;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the hair dye sub-filter of the live makeup
 * filter, present for its per-face metadata, which the engine fills each frame.
 */
public class CLMakeupLiveHairDyeFilter extends GPUImageFilter {
    /**
     * The engine's hair mask of one frame: width x height bytes, 255 for hair.
     */
    public static final class HairDyeData {
        public boolean is_valid;
        public ByteBuffer mask;
        public int width;
        public int height;
    }
}
