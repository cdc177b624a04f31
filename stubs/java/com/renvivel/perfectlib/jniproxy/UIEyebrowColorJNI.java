package com.renvivel.perfectlib.jniproxy;

import com.renvivel.perfectlib.jniproxy.CommonJNI.ImageBuffer;
import com.renvivel.perfectlib.jniproxy.SkinAnalyzer.Face;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the eyebrow colour
 * engine behind {@link CUIEyebrowColor}, in plain Java. The brows are the clearly darker pixels in
 * the brow band of the face the skin-tone heuristic finds.
 */
public final class UIEyebrowColorJNI {

    private static final class EyebrowColor {
    }

    public static long new_CUIEyebrowColor(String modelPath) {
        return NativeHeap.allocate(new EyebrowColor());
    }

    public static void delete_CUIEyebrowColor(long address) {
        NativeHeap.free(address);
    }

    /**
     * Fills the left and right brow colours (one mean colour when the array has one slot); false
     * without a face or brow pixels.
     */
    public static boolean CUIEyebrowColor_GetEyebrowColor(long address, CUIEyebrowColor self, long image_address, CImageBuffer inputImage, long align_address, UIMakeupLiveFaceAlignData faceAlignData, int[] eyebrow_color_in_argb) {
        NativeHeap.get(address, EyebrowColor.class);
        final ImageBuffer image = CommonJNI.pixels(image_address);
        if (image == null || eyebrow_color_in_argb == null || eyebrow_color_in_argb.length == 0) {
            return false;
        }
        final Face face = SkinAnalyzer.findFace(SkinAnalyzer.grid(image), null);
        if (face == null) {
            return false;
        }
        final int top = face.top + face.height() / 5;
        final int bottom = face.top + face.height() * 7 / 20;
        final int[] left = browColor(image, face.left + face.width() * 3 / 20, face.left + face.width() * 9 / 20, top, bottom);
        final int[] right = browColor(image, face.left + face.width() * 11 / 20, face.left + face.width() * 17 / 20, top, bottom);
        if (left[3] + right[3] == 0) {
            return false;
        }
        if (eyebrow_color_in_argb.length == 1) {
            eyebrow_color_in_argb[0] = argb(new int[]{left[0] + right[0], left[1] + right[1], left[2] + right[2], left[3] + right[3]});
        } else {
            eyebrow_color_in_argb[0] = argb(left[3] > 0 ? left : right);
            eyebrow_color_in_argb[1] = argb(right[3] > 0 ? right : left);
        }
        return true;
    }

    /**
     * Sums of red, green, blue and the count of the band's pixels darker than its mean by 25.
     */
    private static int[] browColor(ImageBuffer image, int x0, int x1, int y0, int y1) {
        long sum = 0;
        int n = 0;
        for (int y = y0; y < y1; ++y) {
            for (int x = x0; x < x1; ++x) {
                sum += luma(image.getArgb(x, y));
                ++n;
            }
        }
        final int[] out = new int[4];
        final float limit = n == 0 ? 0f : (float) sum / n - 25f;
        for (int y = y0; y < y1; ++y) {
            for (int x = x0; x < x1; ++x) {
                final int c = image.getArgb(x, y);
                if (luma(c) < limit) {
                    out[0] += c >> 16 & 0xFF;
                    out[1] += c >> 8 & 0xFF;
                    out[2] += c & 0xFF;
                    ++out[3];
                }
            }
        }
        return out;
    }

    private static int luma(int c) {
        return ((c >> 16 & 0xFF) * 299 + (c >> 8 & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
    }

    private static int argb(int[] sums) {
        final int n = Math.max(1, sums[3]);
        return 0xFF000000 | (sums[0] / n) << 16 | (sums[1] / n) << 8 | sums[2] / n;
    }

    private UIEyebrowColorJNI() {
    }
}
