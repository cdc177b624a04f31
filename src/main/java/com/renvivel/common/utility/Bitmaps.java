package com.renvivel.common.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.renvivel.common.NativeLibraries;

/**
 * BitmapFactory provides several decoding methods (decodeFile(),
 * decodeByteArray(), etc.) for creating Bitmap objects from various sources.
 * This class provides several methods to create a new bitmap based on an existing resource bitmap.
 * If Bitmap.createBitmap() returns null, a NullBitmapError (an OutOfMemoryError) is thrown,
 * so the returned bitmaps are never null.
 *
 * @see android.graphics.BitmapFactory
 */
public final class Bitmaps {

    /**
     * It's an extension of OutOfMemoryError indicating that the failure was
     * caused by a null bitmap being returned by the Bitmap.createBitmap() methods.
     */
    public static class NullBitmapError extends OutOfMemoryError {
        /**
         * Extends OutOfMemoryError so existing handlers for that error also catch a null result.
         * Being an Error, it needs no throws clause.
         */
        public NullBitmapError(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Preferred Bitmap options: ARGB_8888, mutable
     * and PreferQualityOverSpeed enabled.
     */
    @SuppressWarnings("deprecation")
    public static final BitmapFactory.Options PREFERRED_OPTIONS;

    static {
        // A failed native load is only logged. Class initialisation continues and
        // PREFERRED_OPTIONS is still set.
        if (!NativeLibraries.load()) {
            Log.w("Bitmaps", "Could not load native libraries.");
        }

        // This single shared Options instance is mutable. A caller that changes its fields changes
        // them for every later caller.
        PREFERRED_OPTIONS = new BitmapFactory.Options();
        PREFERRED_OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
        PREFERRED_OPTIONS.inMutable = true;

        // Deprecated option that newer platform versions ignore.
        PREFERRED_OPTIONS.inPreferQualityOverSpeed = true;
    }

    private Bitmaps() {
    }

    /**
     * Creates a new bitmap, taking the width and height from the specified source bitmap,
     * and optionally taking a subset of the original source pixels as specified with x and y.
     *
     * @param src       The bitmap attempts to creates from this Bitmap.
     * @param x         The x coordinate of the upper left pixel of the source bitmap that will be used to create the new bitmap.
     * @param y         The y coordinate of the upper left pixel of the source bitmap that will be used to create the new bitmap.
     * @param width     The specified width of the new bitmap.
     * @param height    The specified height of the new bitmap.
     * @return  A new bitmap with the specified width and height, ensured to be non-null.
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     */
    public static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height){
        // Every createBitmap overload follows this pattern: delegate, then turn a null into
        // NullBitmapError whose message lists the arguments. For example, 100x50 at (10, 20) gives
        // "100x50+10+20".
        Bitmap bitmap = Bitmap.createBitmap(src, x, y, width, height);
        return ensureNotNull(bitmap, width + "x" + height + "+" + x + "+" + y);
    }

    /**
     * Creates a new bitmap
     * using the same width and height as the source bitmap.
     *
     * @param src  The bitmap attempts to creates from this Bitmap.
     * @return  A new bitmap object, ensured to be non-null.
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     */
    public static Bitmap createBitmap(Bitmap src){
        Bitmap bitmap = Bitmap.createBitmap(src);
        // The source is described through toString(Bitmap), so the message shows its size, config
        // and state, not only the object identity.
        return ensureNotNull(bitmap, "src:" + toString(src));
    }

    /**
     * Creates a new bitmap, taking the width and height from the specified source bitmap,
     * optionally taking a subset of the original source pixels as specified with x and y,
     * and optionally applying a matrix transformation to modify the pixels.
     *
     * @param src
     *            The bitmap attempts to creates from this Bitmap.
     * @param x
     *            The x coordinate of the first pixel taken from the source
     *            bitmap
     * @param y
     *            The y coordinate of the first pixel taken from the source
     *            bitmap
     * @param width
     *            The specified width of the new bitmap.
     * @param height
     *            The specified height of the new bitmap.
     * @param m
     *            Applying a matrix transformation to modify the pixels of the new bitmap.
     * @param filter
     *            true if the source should be filtered. Only applies if the matrix contains
     *        more than just translation.
     * @return  A new bitmap with the specified width and height, ensured to be non-null.
     * @throws IllegalArgumentException
     *             if the x, y, width, height values are outside of the
     *             dimensions of the source bitmap, or width is <= 0, or height
     *             <= 0
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     */
    public static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix m,
                                      boolean filter){
        Bitmap bitmap = Bitmap.createBitmap(src, x, y, width, height, m, filter);
        // The matrix and filter are included because the result size depends on the matrix, not
        // only on width and height.
        return ensureNotNull(bitmap, width + "x" + height + "+" + x + "+" + y + " matrix:" + m + " filter:" + filter);
    }

    /**
     * Creates a new empty bitmap
     * @param width  The specified width of the new bitmap.
     * @param height  The specified height of the new bitmap.
     * @param config  The specified bitmap configuration.
     * @return  A new bitmap object with the specified width and height, and config, ensured to be non-null.
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     */
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config){
        // A width or height of 0 or less makes Bitmap.createBitmap throw IllegalArgumentException
        // before the null check is reached.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        return ensureNotNull(bitmap, width + "x" + height + " " + config);
    }

    /**
     * Creates a new empty bitmap associated with the specified display's density.
     *
     * @param display  The display metrics used to map from density-specific pixel units (dip) to pixel units.
     * @param width  The specified width of the new bitmap.
     * @param height  The specified height of the new bitmap.
     * @param config  The specified bitmap configuration.
     * @return  A new bitmap object with the specified width and height, and config, ensured to be non-null.
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     *
     * @see DisplayMetrics
     */
    public static Bitmap createBitmap(DisplayMetrics display, int width, int height, Bitmap.Config config){
        Bitmap bitmap = Bitmap.createBitmap(display, width, height, config);
        return ensureNotNull(bitmap, width + "x" + height + " " + config + " display:" + display);
    }

    /**
     * The pixels determine what goes into creating the new bitmap.
     * This method creates a new bitmap using the int array to initialize the pixels, associated with the specified display's density.
     *
     * @param display  The display metrics used to map from density-specific pixel units (dip) to pixel units.
     * @param colors  The array of colors used to initialize the pixels of the new bitmap.
     * @param offset  The offset into the array of colors at which to start extracting.
     * @param stride  The number of colors in the array between rows.
     * @param width  The specified width of the new bitmap.
     * @param height  The specified height of the new bitmap.
     * @param config  The specified bitmap configuration.
     * @return a new bitmap object, with the specified width, height,  density,  and config, ensured to be non-null.
     *
     * @throws IllegalArgumentException  if the stride is smaller than the width of the bitmap.
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     *
     * @see DisplayMetrics
     */
    public static Bitmap createBitmap(DisplayMetrics display, int[] colors, int offset,
                                      int stride, int width, int height, Bitmap.Config config){
        Bitmap bitmap = Bitmap.createBitmap(display, colors, offset, stride, width, height, config);
        return ensureNotNull(bitmap, width + "x" + height + " " + config + " offset:" + offset + " stride:" + stride + " display:" + display);
    }

    /**
     * The pixels determine what goes into creating the new bitmap,
     * this method creates a new bitmap using the int array to initialize the pixels, associated with the specified display's density.
     *
     * @param display  The display metrics used to map from density-specific pixel units (dip) to pixel units.
     * @param colors  The array of colors used to initialize the pixels of the new bitmap.
     * @param width  The specified width of the new bitmap.
     * @param height  The specified height of the new bitmap.
     * @param config  The specified bitmap configuration.
     * @return  A new bitmap object with the specified width and height, and config, ensured to be non-null.
     * @throws IllegalArgumentException  if the width and height values are < = 0
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     *
     * @see DisplayMetrics
     */
    public static Bitmap createBitmap(DisplayMetrics display, int[] colors,
                                      int width, int height, Bitmap.Config config){
        Bitmap bitmap = Bitmap.createBitmap(display, colors, width, height, config);
        return ensureNotNull(bitmap, width + "x" + height + " " + config + " display:" + display);
    }

    /**
     * The pixels determine what goes into creating the new bitmap,
     * this method creates a new bitmap using the int array to initialize the pixels.
     *
     * @param colors  The array of colors used to initialize the pixels of the new bitmap.
     * @param width  The specified width of the new bitmap.
     * @param height  The specified height of the new bitmap.
     * @param config  The specified bitmap configuration.
     * @return  A new bitmap object with the specified width and height, and config, ensured to be non-null.
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     */
    public static Bitmap createBitmap(int[] colors, int width, int height, Bitmap.Config config){
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, config);
        return ensureNotNull(bitmap, width + "x" + height + " " + config);
    }

    /**
     * The pixels determine what goes into creating the new bitmap.
     * This method creates a new bitmap using the int array to initialize the pixels.
     *
     * @param colors  The array of colors used to initialize the pixels of the new bitmap.
     * @param offset  The offset into the array of colors at which to start extracting.
     * @param stride  The number of colors in the array between rows.
     * @param width  The specified width of the new bitmap.
     * @param height  The specified height of the new bitmap.
     * @param config  The specified bitmap configuration.
     * @return a new bitmap object, with the specified width, height and config, ensured to be non-null.
     *
     * @throws IllegalArgumentException  if the stride is smaller than the width of the bitmap.
     * @throws NullBitmapError if Bitmap.createBitmap() returns null.
     */
    public static Bitmap createBitmap(int[] colors, int offset, int stride, int width, int height,
                                      Bitmap.Config config){
        Bitmap bitmap = Bitmap.createBitmap(colors, offset, stride, width, height, config);
        return ensureNotNull(bitmap, width + "x" + height + " " + config + " offset:" + offset + " stride:" + stride);
    }

    /**
     * This is the single place that enforces the never-null guarantee stated on the class, so
     * callers need no null checks on returned bitmaps.
     */
    private static Bitmap ensureNotNull(Bitmap bitmap, String message) {
        if (null == bitmap) {
            throw new NullBitmapError("Bitmap.createBitmap() returns null: " + message);
        }
        return bitmap;
    }

    /**
     * @param bitmap  The bitmap object to be checked.
     * @return  True if the bitmap is not null or recycled. False in all other cases.
     */
    public static boolean isValid(Bitmap bitmap) {
        // A recycled bitmap object still exists but has released its pixels, so drawing it fails.
        // Both the null case and the recycled case return false.
        return null != bitmap && !bitmap.isRecycled();
    }

    /**
     * Creates a new bitmap from the specified bitmap as ARGB_8888.
     *
     * @param src The bitmap object attempt to copy
     * @return  A copy of the given bitmap with an alpha channel and 8 bits depth per channel.
     */
    public static Bitmap copyBitmap(Bitmap src) {
        // Forces ARGB_8888 whatever the source config is, e.g. an RGB_565 source gains an alpha
        // channel.
        return copyBitmap(src, Bitmap.Config.ARGB_8888);
    }

    /**
     * Creates a new bitmap from the specified bitmap with the given config.
     *
     * @param src The bitmap object attempt to copy
     * @param config The config of the destination bitmap object.
     * @return  A copy of the given bitmap in the given config.
     */
    public static Bitmap copyBitmap(Bitmap src, Bitmap.Config config) {
        // Copies by drawing onto a new bitmap from createBitmap, so the result is mutable and is
        // never null. src must be non-null because its size is read first.
        Bitmap target = createBitmap(src.getWidth(), src.getHeight(), config);
        // Drawn at the origin with no Paint onto a fully transparent target, which converts the
        // pixels into the target config.
        new Canvas(target).drawBitmap(src, 0, 0, null);
        return target;
    }

    /**
     * Accepts null. The output is meant for log and error messages, e.g. "... [640x480,
     * config=ARGB_8888, hasAlpha=true, isRecycled=false, isMutable=true]".
     */
    public static String toString(Bitmap bitmap) {
        if (bitmap == null) {
            return "null";
        }
        return bitmap + " [" + bitmap.getWidth() + "x" + bitmap.getHeight() + ", config=" + bitmap.getConfig() + ", hasAlpha="
                + bitmap.hasAlpha() + ", isRecycled=" + bitmap.isRecycled() + ", isMutable=" + bitmap.isMutable() + "]";
    }
}
