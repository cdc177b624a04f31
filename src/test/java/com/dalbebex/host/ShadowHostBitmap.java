package com.dalbebex.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Robolectric's legacy bitmap, whose copy through a matrix (turned, mirrored or scaled) also
 * carries the pixels: the legacy one only sizes such a copy and leaves it blank, so a picture the
 * view mirrors after decoding it would reach the analysis empty.
 */
@Implements(Bitmap.class)
public class ShadowHostBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        final Bitmap copy = ShadowLegacyBitmap.createBitmap(source, x, y, width, height, matrix, filter);
        if (copy == source || matrix == null || matrix.isIdentity()) {
            return copy;
        }
        final RectF bounds = new RectF();
        matrix.mapRect(bounds, new RectF(0, 0, width, height));
        final Matrix inverse = new Matrix();
        matrix.invert(inverse);
        final int[] from = new int[width * height];
        source.getPixels(from, 0, width, x, y, width, height);
        final int outWidth = copy.getWidth(), outHeight = copy.getHeight();
        final int[] to = new int[outWidth * outHeight];
        final float[] point = new float[2];
        for (int ty = 0; ty < outHeight; ++ty) {
            for (int tx = 0; tx < outWidth; ++tx) {
                // Each pixel of the copy takes the source pixel its centre maps back to.
                point[0] = bounds.left + tx + 0.5f;
                point[1] = bounds.top + ty + 0.5f;
                inverse.mapPoints(point);
                final int sx = (int) Math.floor(point[0]), sy = (int) Math.floor(point[1]);
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    to[ty * outWidth + tx] = from[sy * width + sx];
                }
            }
        }
        copy.setPixels(to, 0, outWidth, 0, 0, outWidth, outHeight);
        return copy;
    }
}
