/*
 * Holds an eyebrow model image with its size and stride, a feather byte array, named eyebrow
 * landmark points and a mode value.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import android.graphics.PointF;

final class EyebrowModelData {
    byte[] data;
    byte[] feather_data;
    int width;
    int height;
    int stride;
    PointF model_eyebrow_lower1;
    PointF model_eyebrow_lower2;
    PointF model_eyebrow_lower3;
    PointF model_eyebrow_upper1;
    PointF model_eyebrow_upper2;
    PointF model_eyebrow_upper3;
    PointF model_eyebrow_tail;
    PointF model_eyebrow_head;
    PointF model_eyebrow_top;
    int mode;

    /**
     * Reallocates data only when the size changes, at two bytes per pixel: 100 by 50 gives stride
     * 200 and 10000 bytes.
     */
    void AllocByteArray(int w, int h) {
        if (width != w || height != h) {
            width = w;
            height = h;
            stride = w * 2;
            data = new byte[stride * h];
        }
    }
}
