package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the cube eyewear sub-filter of the live
 * makeup filter, present for its per-face metadata and the eyewear description it takes.
 */
public class CLMakeupLiveCubeEyewearFilter extends GPUImageFilter {
    public static final class LiveCubeEyewearMetaData {
    }

    /**
     * Anchors (x, y) of the textures, sizes and angles of the eyewear, its environment map and
     * lens settings.
     */
    public static final class LiveCubeEyewearInfo {
        public float[] front_left_anchor = new float[2];
        public float[] front_right_anchor = new float[2];
        public float[] left_ear_anchor = new float[2];
        public float[] left_front_anchor = new float[2];
        public float[] right_ear_anchor = new float[2];
        public float[] right_front_anchor = new float[2];
        public float eyewear_scale;
        public float left_side_degree;
        public float right_side_degree;
        public float front_scale;
        public float left_scale;
        public float right_scale;
        public float depth;
        public float frame_length;
        public float bridge_length;
        public float temple_length;
        public float frameWidth;
        public int env_mode;
        public float env_tile_x;
        public float env_tile_y;
        public float env_intensity;
        public int env_frame_mode;
        public float env_frame_tile_x;
        public float env_frame_tile_y;
        public float env_frame_intensity;
        public int color1;
        public float density1;
        public int color2;
        public float density2;
        public int color3;
        public float density3;
        public int is_gradient1;
        public float gradient1_position;
        public float gradient1_range;
        public int is_gradient2;
        public float gradient2_position;
        public float gradient2_range;
        public boolean is_apply_original_density;
        public float opacity;
        public boolean is_enable_opacity;
    }
}
