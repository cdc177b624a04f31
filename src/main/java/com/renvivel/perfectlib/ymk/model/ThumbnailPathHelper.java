package com.renvivel.perfectlib.ymk.model;

import android.text.TextUtils;

import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;
import com.renvivel.thirdparty.com.google.common.io.Files;

public final class ThumbnailPathHelper {
    private static final ImmutableSet<BeautyMode> postfixModes = ImmutableSet.of(BeautyMode.WIG, BeautyMode.FACE_ART);

    private static boolean isAssetUrl(final String url) {
        return 0 == url.indexOf("assets://");
    }

    private ThumbnailPathHelper() {
    }

    // inserts "_" + postfix before the file extension of asset urls
    public static String addPostfix(String url) {
        // An empty postfix, or any url that is not an asset url, is returned unchanged.
        if (!TextUtils.isEmpty(postfix) && isAssetUrl(url)) {
            final String extension = Files.getFileExtension(url);
            if (TextUtils.isEmpty(extension)) {
                url = url + "_" + postfix;
            } else {
                final int i = url.lastIndexOf("." + extension);
                url = url.substring(0, i) + "_" + postfix + url.substring(i);
            }
        }
        return url;
    }

    static String addPostfixForMode(final String url, BeautyMode beautyMode) {
        // Only WIG and FACE_ART thumbnails take the postfix; every other mode keeps its url as is.
        return postfixModes.contains(beautyMode) ? addPostfix(url) : url;
    }

    /**
     * Empty by default, so addPostfix changes nothing until setPostfix is called.
     */
    private static String postfix = "";

    public static String getPostfix() {
        return postfix;
    }

    public static void setPostfix(final String postfix) {
        ThumbnailPathHelper.postfix = postfix;
    }
}
