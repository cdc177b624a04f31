package com.renvivel.common.utility;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Recycles a bitmap unless it is null or already recycled.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
