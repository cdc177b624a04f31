package com.renvivel.perfectlib.ymk;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * The application context as the SDK sees it, set by PerfectLib.init, and the app's folders
 * (paths without a trailing separator).
 */
public final class Globals extends ContextWrapper {

    private static volatile Globals instance;

    private Globals(Context base) {
        super(base);
    }

    public static void init(Context context) {
        instance = new Globals(context.getApplicationContext());
    }

    public static Globals getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PerfectLib.init() must be called first.");
        }
        return instance;
    }

    public static String getFilesFolderPath() {
        return getInstance().getFilesDir().getAbsolutePath();
    }

    public static String getCacheFolderPath() {
        return getInstance().getCacheDir().getAbsolutePath();
    }

    /**
     * Falls back to the internal folder when no external storage is mounted.
     */
    public static String getExternalFilesFolderPath() {
        final File folder = getInstance().getExternalFilesDir(null);
        return folder != null ? folder.getAbsolutePath() : getFilesFolderPath();
    }

    public static String getExternalCacheFolderPath() {
        final File folder = getInstance().getExternalCacheDir();
        return folder != null ? folder.getAbsolutePath() : getCacheFolderPath();
    }
}
