package com.renvivel.perfectlib;

import android.net.Uri;
import android.text.TextUtils;

import com.renvivel.perfectlib.ymk.model.BeautyMode;

import java.io.File;

/**
 * The parts of a SKU item shown to the app.
 */
final class SubItemInfo {

    private SubItemInfo() {
    }

    /**
     * Modes whose SKU items hold sub-palettes (one per sub item): eye shadow, face contour, lip liner.
     */
    static boolean hasSubItems(final BeautyMode mode) {
        return mode == BeautyMode.EYE_SHADOW || mode == BeautyMode.FACE_CONTOUR || mode == BeautyMode.LIP_LINER;
    }

    /**
     * A thumbnail path as a URL: built-in assets ("assets://") and local files become file URLs;
     * network URLs stay as they are.
     */
    static String toThumbnailUrl(final String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("assets://")) {
            return "file:///android_asset/" + path.substring("assets://".length());
        }
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path)).toString();
        }
        return path;
    }
}
