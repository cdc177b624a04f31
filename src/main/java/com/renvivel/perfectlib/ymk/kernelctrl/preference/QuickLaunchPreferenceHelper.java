/*
 * Static facade over a separate named preference store for quick-launch settings. Boolean and long
 * values are open to any caller. String values go only through named accessors that fix their
 * keys: language locale codes and country codes, each in a general, look and SKU variant, plus the
 * built-in content version and the shade finder detect mode. Nothing is cached here, so every
 * getter reads the store again.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.preference;

import com.renvivel.common.utility.BasicPreferences;

public final class QuickLaunchPreferenceHelper
{
    //------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------
    private QuickLaunchPreferenceHelper()
    {
    }

    //------------------------------------------------------------------------------
    // Member variable
    //------------------------------------------------------------------------------
    private static final BasicPreferences preferences = new BasicPreferences("YCMKSDK_ANDROID_QUICK_LAUNCH_SETTING");

    public static void putBoolean(final String key, final boolean value)
    {
        preferences.putBoolean(key, value);
    }

    public static boolean getBoolean(final String key,
                                     final boolean defaultValue)
    {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putLong(final String key, final long value)
    {
        preferences.putLong(key, value);
    }

    public static long getLong(final String key, final long defaultValue)
    {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Private, so string keys can only be written and read through the fixed-key accessors below.
     */
    private static void setString(final String key, final String value)
    {
        preferences.putString(key, value);
    }

    private static String getString(final String key,
                                    final String defaultValue)
    {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Ignores the store's clear result, unlike PreferenceHelper.clearPreference.
     */
    public static void clearPreference()
    {
        preferences.clear();
    }

    /**
     * Falls back to the local default when no code was stored; the look and SKU variants below use
     * their own keys and are not derived from this one.
     */
    public static String getSettingLanguageLocaleCode()
    {
        final String defaultCode = "";
        return getString("SETTING_LANGUAGE_LOCALE_CODE", defaultCode);

    }

    public static void setSettingLanguageLocaleCode(final String localeCode)
    {
        setString("SETTING_LANGUAGE_LOCALE_CODE", localeCode);
    }

    public static String getSettingLanguageLocaleCodeForLook()
    {
        final String defaultCode = "";
        return getString("SETTING_LANGUAGE_LOCALE_CODE_FOR_LOOK", defaultCode);
    }


    public static void setSettingLanguageLocaleCodeForLook(final String localeCode)
    {
        setString("SETTING_LANGUAGE_LOCALE_CODE_FOR_LOOK", localeCode);
    }


    public static String getSettingLanguageLocaleCodeForSku()
    {
        final String defaultCode = "";
        return getString("SETTING_LANGUAGE_LOCALE_CODE_FOR_SKU", defaultCode);
    }


    public static void setSettingLanguageLocaleCodeForSku(final String localeCode)
    {
        setString("SETTING_LANGUAGE_LOCALE_CODE_FOR_SKU", localeCode);
    }

    /**
     * Country codes follow the same pattern as the locale codes: three independent keys, each read
     * with the same kind of local default.
     */
    public static String getSettingCountryCode()
    {
        final String defaultCode = "";
        return getString("SETTING_COUNTRY_CODE", defaultCode);
    }


    public static void setSettingCountryCode(final String countryCode)
    {
        setString("SETTING_COUNTRY_CODE", countryCode);
    }

    public static String getSettingCountryCodeForLook()
    {
        final String defaultCode = "";
        return getString("SETTING_COUNTRY_CODE_FOR_LOOK", defaultCode);
    }


    public static void setSettingCountryCodeForLook(final String countryCode)
    {
        setString("SETTING_COUNTRY_CODE_FOR_LOOK", countryCode);
    }


    public static String getSettingCountryCodeForSku()
    {
        final String defaultCode = "";
        return getString("SETTING_COUNTRY_CODE_FOR_SKU", defaultCode);
    }


    public static void setSettingCountryCodeForSku(final String countryCode)
    {
        setString("SETTING_COUNTRY_CODE_FOR_SKU", countryCode);
    }

    /**
     * Content version string of the built-in content.
     */
    public static String getBuiltInContentVersionString()
    {
        return getString("BUILT_IN_CONTENT_VERSION_STRING", "");
    }

    /**
     * Stores the content version string of the built-in content and removes the KEY_BUILT_IN_CONTENT_VERSION entry.
     */
    public static void setBuiltInContentVersionString(final String version)
    {
        // Both edits go onto one editor and are applied by a single apply call, so the
        // KEY_BUILT_IN_CONTENT_VERSION entry is dropped together with the write of the string
        // version.
        preferences.edit().remove("KEY_BUILT_IN_CONTENT_VERSION").putString("BUILT_IN_CONTENT_VERSION_STRING", version).apply();
    }

    public static String getShadeFinderDetectMode()
    {
        // Unlike the other string getters here, this returns null when nothing has been stored, so
        // callers must handle null.
        return getString("KEY_SHADE_FINDER_DETECT_MODE", null);
    }

    /**
     * The parameter named version holds the detect mode value stored under
     * KEY_SHADE_FINDER_DETECT_MODE.
     */
    public static void setShadeFinderDetectMode(final String version)
    {
        setString("KEY_SHADE_FINDER_DETECT_MODE", version);
    }
}
