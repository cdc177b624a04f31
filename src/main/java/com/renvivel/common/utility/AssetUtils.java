package com.renvivel.common.utility;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvivel.common.PfCommons;
import com.renvivel.common.io.IO;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities to interact with Android assets.
 */
public final class AssetUtils {
    public static final String URI_SCHEME = "assets://";
    public static final String URI_PREFIX = "file:///android_asset/";

    private AssetUtils() {
    }

    /**
     * Resolves assets through the application context, so PfCommons must already hold one; path
     * handling is the same as in the two-argument overload.
     */
    public static InputStream openInput(String path) throws IOException {
        return AssetUtils.openInput(PfCommons.getApplicationContext().getAssets(), path);
    }

    /**
     * Opens an asset to give a client access to the file
     * in stream.
     *
     * @param assets the asset manager
     * @param path the asset path, either in
     * "file:///android_asset/"
     * "assets://"
     * or any file path
     * @return An InputStream to the opened asset
     * @throws IOException if the asset or file cannot be opened
     */
    public static InputStream openInput(AssetManager assets, String path) throws IOException {
        if (path.startsWith(URI_SCHEME)) {
            return assets.open(path.substring(URI_SCHEME.length()));
        } else if (path.startsWith(URI_PREFIX)) {
            return assets.open(path.substring(URI_PREFIX.length()));
        } else {
            // Assume it is a plain file path
            return new FileInputStream(path);
        }
    }

    /**
     * Loads an image asset without specifying BitmapFactory.Options.
     */
    public static Bitmap loadImage(String path) {
        return loadImage(PfCommons.getApplicationContext().getAssets(), path);
    }

    /**
     * Loads an image asset without specifying BitmapFactory.Options.
     */
    public static Bitmap loadImage(AssetManager assets, String path) {
        return loadImage(assets, path, null);
    }

    /**
     * Decodes an asset (or file) into a bitmap.
     *
     * @param assets takes the asset manager
     * @param path asset URI or file path
     * @param opts takes BitmapFactory.Options to pass to the decoder, may be null
     * @return a bitmap handle of the asset file if successful, null otherwise
     */
    public static Bitmap loadImage(AssetManager assets, String path, BitmapFactory.Options opts) {
        // Starts as null so the finally block can still reference it when openInput throws.
        InputStream input = null;

        // Catches Throwable, so open failures, decoder errors and OutOfMemoryError all become a
        // logged null. decodeStream also returns null for undecodable data without throwing.
        try {
            input = openInput(assets, path);
            return BitmapFactory.decodeStream(input, null, opts);
        } catch (Throwable ttl) {
            Log.e("AssetUtils", "loadImage", ttl);

            return null;
        } finally {
            IO.closeNoThrow(input);
        }
    }
}
