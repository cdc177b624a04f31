package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the sticker sub-filter of the live makeup
 * filter, present for its per-face metadata, which the engine fills each frame.
 */
public class CLStickerLiveFilter extends GPUImageFilter {
    /**
     * One flag per sticker image of this face (and, for the scene, per scene sticker): restart its
     * decoder, and show it.
     */
    public static final class StickerData {
        public boolean[] reset_decoder = new boolean[0];
        public boolean[] is_face_sticker_displayed = new boolean[0];
        public boolean[] reset_scene_decoder = new boolean[0];
        public boolean[] is_scene_displayed = new boolean[0];
    }
}
