package com.renvivel.perfectlib.jniproxy;

import com.renvivel.perfectlib.jniproxy.CommonJNI.ImageBuffer;

import java.io.File;

/**
 * Stand-in for the native engine (the engine's .so files can't run here): the segmentation engine
 * behind {@link CUIClair}, in plain Java. The subject is what differs in colour from the image's
 * border, which is taken as the background.
 */
public final class UIClairJNI {

    private static final class Clair {
    }

    public static long new_CUIClair(String path) {
        return NativeHeap.allocate(new Clair());
    }

    public static void delete_CUIClair(long address) {
        NativeHeap.free(address);
    }

    /**
     * Writes 255 for the subject and 0 for the background into the mask, which is created as one
     * byte per pixel when empty and must match the input's size otherwise.
     */
    public static boolean CUIClair_GetSegmentation(long address, CUIClair self, long input_address, CImageBuffer input_image, long mask_address, CImageBuffer ouput_mask, String encrypted_models_path, boolean is_enable_gpu_inference) {
        NativeHeap.get(address, Clair.class);
        final ImageBuffer input = CommonJNI.pixels(input_address);
        final ImageBuffer mask = NativeHeap.get(mask_address, ImageBuffer.class);
        if (input == null || mask == null || encrypted_models_path == null || !new File(encrypted_models_path).exists()) {
            return false;
        }
        if (mask.isEmpty()) {
            mask.allocate(input.width, input.height, 1);
        } else if (!mask.sameSize(input)) {
            return false;
        }
        final int w = input.width;
        final int h = input.height;
        final int border = Math.max(1, Math.min(w, h) / 20);
        final double[] sum = new double[3];
        final double[] sumSq = new double[3];
        int n = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                if (x >= border && y >= border && x < w - border && y < h - border) {
                    x = w - border - 1;
                    continue;
                }
                final int c = input.getArgb(x, y);
                for (int k = 0; k < 3; ++k) {
                    final int v = c >> (16 - 8 * k) & 0xFF;
                    sum[k] += v;
                    sumSq[k] += v * v;
                }
                ++n;
            }
        }
        double spread = 0;
        final double[] mean = new double[3];
        for (int k = 0; k < 3; ++k) {
            mean[k] = sum[k] / n;
            spread += sumSq[k] / n - mean[k] * mean[k];
        }
        final double limit = 2.5 * Math.sqrt(Math.max(0, spread)) + 20;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                final int c = input.getArgb(x, y);
                double d = 0;
                for (int k = 0; k < 3; ++k) {
                    final double v = (c >> (16 - 8 * k) & 0xFF) - mean[k];
                    d += v * v;
                }
                mask.setArgb(x, y, Math.sqrt(d) > limit ? 0xFFFFFFFF : 0xFF000000);
            }
        }
        return true;
    }

    private UIClairJNI() {
    }
}
