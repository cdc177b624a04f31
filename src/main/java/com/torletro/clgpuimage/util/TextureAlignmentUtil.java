package com.torletro.clgpuimage.util;

/**
 * Utility class for computing texture coordinates for aligning source in rendering target
 * The aligning is similar to View(Image View android.widget.ImageView.ScaleType android.widget.Image)
 * There are four align modes. Wrap content is not supported. Here is the comparison of the equivalent
 * in View:
 * <table width="80%" border="1">
 * <tr>
 * <th>Align Mode</th><th>View</th>
 * </tr>
 * <tr>
 * <td>ALIGN_STRETCH</td><td>Fit XY</td>
 * </tr>
 * <tr>
 * <td>ALIGN_TOP</td><td>Fit Start</td>
 * </tr>
 * <tr>
 * <td>ALIGN_BOTTOM</td><td>Fit End</td>
 * </tr>
 * <tr>
 * <td>ALIGN_CENTER</td><td>Center Crop</td>
 * </tr>
 * </table>
 */
public class TextureAlignmentUtil {

    public static enum AlignMode {
        ALIGN_STRETCH,
        ALIGN_TOP,
        ALIGN_BOTTOM,
        ALIGN_CENTER;

        public static AlignMode of(final String name) {
            for (AlignMode m : AlignMode.values()) {
                if (m.name().equalsIgnoreCase(name)) {
                    return m;
                }
            }

            // Matching ignores case, and a null or unknown name falls back to ALIGN_CENTER instead
            // of throwing.
            return ALIGN_CENTER;
        }
    }

    private TextureAlignmentUtil() {
    }

    /**
     * Get texture coordinate in float array format
     *
     * @param alignMode One of the align modes in {@link com.torletro.clgpuimage.util.TextureAlignmentUtil.AlignMode}
     * @param srcWidth  Source width in pixel
     * @param srcHeight Source height in pixel
     * @param dstWidth  Destination width in pixel
     * @param dstHeight Destination height in pixel
     * @return texture coordinate as float array {left, top, right, bottom}
     */
    public static float[] getTextureCoordinateByAlign(
            AlignMode alignMode,
            int srcWidth,
            int srcHeight,
            int dstWidth,
            int dstHeight) {
        // Coordinates are normalized to 0..1, so ALIGN_STRETCH keeps the whole source mapped onto
        // the whole target.
        float left = 0;
        float top = 0;
        float right = 1;
        float bottom = 1;
        // Float division, so a zero height gives Infinity or NaN rather than an exception.
        float srcRatio = (float) srcWidth / (float) srcHeight;
        float dstRatio = (float) dstWidth / dstHeight;

        switch (alignMode) {
            case ALIGN_TOP:
                // Example: a square source (1.0) in a 2:1 target (2.0) gives bottom 0.5, keeping
                // the top half of texture space.
                bottom = srcRatio / dstRatio;
                break;
            case ALIGN_BOTTOM:
                top = 1f - srcRatio / dstRatio;
                break;
            case ALIGN_CENTER:
                // The target is wider than it is tall relative to the source, so the sides are
                // cropped. Example: src 2.0, dst 1.0 gives r 0.5, left 0.25, right 0.75.
                if (dstRatio < srcRatio) {
                    float r = dstRatio / srcRatio;
                    left = (1f - r) / 2f;
                    right = left + r;
                } else {
                    float r = srcRatio / dstRatio;
                    top = (1f - r) / 2f;
                    bottom = top + r;
                }
                break;
        }

        return new float[]{left, top, right, bottom};
    }
}
