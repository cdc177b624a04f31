package com.renvivel.perfectlib.makeupcam.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvivel.common.utility.AssetUtils;

/**
 * Decoding of the images that templates and models come with.
 */
public final class BitmapUtils {
    /**
     * ARGB_8888.
     */
    public static final BitmapFactory.Options defaultOpt = options(Bitmap.Config.ARGB_8888);
    /**
     * ALPHA_8, for masks.
     */
    public static final BitmapFactory.Options alpha8Opt = options(Bitmap.Config.ALPHA_8);

    private BitmapUtils() {
    }

    private static BitmapFactory.Options options(Bitmap.Config config) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return options;
    }

    /**
     * The image at path ("assets://" or a file); null when it can't be decoded.
     */
    public static Bitmap getBitmap(Context context, String path, BitmapFactory.Options options) {
        return AssetUtils.loadImage(context.getAssets(), path, options);
    }
}
