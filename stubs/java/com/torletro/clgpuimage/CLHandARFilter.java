package com.torletro.clgpuimage;

/**
 * Stand-in for the GPU renderer (there is no GPU here): the hand AR filter, present for the
 * parameters it draws with.
 */
public class CLHandARFilter extends GPUImageFilter {
    /**
     * The finish of one nail: colour (r, g, b), transparency, light and diffuse levels, and the
     * product it comes from.
     */
    public static final class NailFinish {
        public boolean is_enabled;
        public int[] color = new int[3];
        public int transparency;
        public int light_intensity;
        public int diffuse;
        public String skuGuid;
        public String skuItemGuid;
        public String paletteGuid;
        public Object payload;

        NailFinish duplicate() {
            final NailFinish copy = new NailFinish();
            copy.is_enabled = is_enabled;
            copy.color = color.clone();
            copy.transparency = transparency;
            copy.light_intensity = light_intensity;
            copy.diffuse = diffuse;
            copy.skuGuid = skuGuid;
            copy.skuItemGuid = skuItemGuid;
            copy.paletteGuid = paletteGuid;
            copy.payload = payload;
            return copy;
        }
    }

    /**
     * One finish per nail, thumb to little finger, and the skin smoothing of the hand.
     */
    public static final class HandARParameters {
        public NailFinish[] nail_finish = new NailFinish[5];
        public int skin_smooth_intensity;
        public int skin_smooth_color_intensity;
        public String lookGuid;

        public HandARParameters() {
            for (int i = 0; i < nail_finish.length; ++i) {
                nail_finish[i] = new NailFinish();
            }
        }

        /**
         * A deep copy: changing the copy's finishes leaves these untouched.
         */
        public HandARParameters duplicate() {
            final HandARParameters copy = new HandARParameters();
            for (int i = 0; i < nail_finish.length; ++i) {
                copy.nail_finish[i] = nail_finish[i].duplicate();
            }
            copy.skin_smooth_intensity = skin_smooth_intensity;
            copy.skin_smooth_color_intensity = skin_smooth_color_intensity;
            copy.lookGuid = lookGuid;
            return copy;
        }
    }
}
