package com.renvivel.perfectlib.makeupcam.utility;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.makeupcam.camera.FrameProcessingThread;

/**
 * Camera frames made from pictures.
 */
public final class CameraUtils {
    private CameraUtils() {
    }

    public static final class PictureTaken {
        private PictureTaken() {
        }

        /**
         * The picture in NV21 (BT.601, studio range): a luma plane, then V and U of each 2x2
         * block. Width and height must be even. The bitmap is recycled when asked.
         */
        public static byte[] getNV21(Bitmap bitmap, boolean recycle) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            if (recycle) {
                bitmap.recycle();
            }
            final int frameSize = width * height;
            final byte[] nv21 = new byte[frameSize * 3 / 2];
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    final int c = argb[y * width + x];
                    final int r = c >> 16 & 0xFF;
                    final int g = c >> 8 & 0xFF;
                    final int b = c & 0xFF;
                    nv21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if ((y & 1) == 0 && (x & 1) == 0) {
                        final int uv = frameSize + (y >> 1) * width + x;
                        nv21[uv] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                        nv21[uv + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    }
                }
            }
            return nv21;
        }

        private static int clamp(int value) {
            return value < 0 ? 0 : Math.min(value, 255);
        }

        /**
         * An upright still frame: no timestamp, no orientation, tracking starts over.
         */
        public static FrameProcessingThread.Frame newFrame(byte[] nv21, int width, int height) {
            final FrameProcessingThread.Frame frame = new FrameProcessingThread.Frame();
            frame.data = nv21;
            frame.width = width;
            frame.height = height;
            frame.needToResetTracking = true;
            return frame;
        }
    }
}
