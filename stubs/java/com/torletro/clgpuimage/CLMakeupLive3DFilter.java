package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the 3D object sub-filter of the live
 * makeup filter, present for its per-face metadata and the eyewear settings it takes.
 */
public class CLMakeupLive3DFilter extends GPUImageFilter {
    public static final class LiveObject3DMetadata {
    }

    public static final class LiveEarringMetadata {
    }

    /**
     * Lens colours and densities, gradients and frame opacity of real 3D eyewear.
     */
    public static final class Object3DEyewearSetting {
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

    /**
     * Frame sizes and the temples' 3D anchor positions (x, y, z).
     */
    public static final class Object3DEyewearGlassInfo {
        public float frame_length;
        public float bridge_length;
        public float frameWidth;
        public float[] anchor3DPosition_left = new float[3];
        public float[] anchor3DPosition_right = new float[3];
    }
}
