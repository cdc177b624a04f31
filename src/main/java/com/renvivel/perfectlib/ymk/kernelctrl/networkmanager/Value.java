package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager;

import com.renvivel.perfectlib.ymk.utility.SettingHelper;

/**
 * This holds the value used in mcsdk REST API for mcsdk.
 */
public final class Value {

    /**
     * The content version for initialization request.
     */
    public static final String SDK_INIT_CONTENT_VER = "1.0";

    /**
     * The shade finder content version for request.
     */
    public static final String SHADE_FINDER_CONTENT_VER = "1.0";

    /**
     * The hair care content version for request.
     */
    public static final String HAIR_CARE_CONTENT_VER = "1.0";

    /**
     * The hair color content version for request.
     */
    public static final String HAIR_COLOR_CONTENT_VER = "1.0";

    /**
     * The skin care content version for request.
     */
    public static final String SKIN_CARE_CONTENT_VER = "1.0";

    /**
     * The skin care 3 detection mode content version for request.
     */
    public static final String SKIN_CARE_3_DETECTION_MODE_CONTENT_VER = "1.0";

    /**
     * The skin care 3 detection features content version for request.
     */
    public static final String SKIN_CARE_3_DETECTION_FEATURES_CONTENT_VER = "1.0";



    /**
     * Get the user language.
     */
    public static String getLanguage() {
        // Read on every call and not cached, so a change to the language setting takes effect on
        // the next request.
        return SettingHelper.getLanguageLocaleCode();
    }

    // Not expected to be constructed.
    private Value() {

    }
}
