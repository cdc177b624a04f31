package com.renvivel.perfectlib.ymk.widgetpool.aboutPage;

import com.renvivel.perfectlib.ymk.Globals;

public final class AboutPageHelper {

    private AboutPageHelper() {
    }

    /**
     * The host app's package name, which the server requests carry.
     */
    public static String getPackageName() {
        return Globals.getInstance().getPackageName();
    }
}
