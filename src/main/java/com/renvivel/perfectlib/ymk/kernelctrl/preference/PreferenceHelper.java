/*
 * Static facade over one named BasicPreferences store shared by every caller in the process. Each
 * typed put and get forwards straight to the store, and the caller's default comes back for a
 * missing key. A few helpers fix the key names for the SKU version values and the camera filter
 * switch.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.preference;

import com.renvivel.common.utility.BasicPreferences;

import java.util.Collections;

public final class PreferenceHelper
{
    //------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------
    private PreferenceHelper()
    {
    }

    //------------------------------------------------------------------------------
    // Member variable
    //------------------------------------------------------------------------------
    private static final BasicPreferences preferences = new BasicPreferences("MAKEUPCAMSDK_ANDROID_SETTING");

    /**
     * Exposes the shared store itself, for operations this facade does not wrap.
     */
    public static BasicPreferences getPreferences()
    {
        return preferences;
    }

    public static boolean contains(final String key)
    {
        return preferences.contains(key);
    }

    public static void putBoolean(final String key, final boolean value)
    {
        preferences.putBoolean(key, value);
    }

    public static boolean getBoolean(final String key, final boolean defaultValue)
    {
        return preferences.getBoolean(key, defaultValue);
    }


    public static void putInt(final String key, final int value)
    {
        preferences.putInt(key, value);
    }

    public static int getInt(final String key, final int defaultValue)
    {
        return preferences.getInt(key, defaultValue);
    }

    public static void putLong(final String key, final long value)
    {
        preferences.putLong(key, value);
    }

    public static long getLong(final String key, final long defaultValue)
    {
        return preferences.getLong(key, defaultValue);
    }

    public static void putFloat(final String key, final float value)
    {
        preferences.putFloat(key, value);
    }

    public static float getFloat(final String key, final float defaultValue)
    {
        return preferences.getFloat(key, defaultValue);
    }


    public static void putString(final String key, final String value)
    {
        preferences.putString(key, value);
    }

    public static String getString(final String key, final String defaultValue)
    {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Forwards to the store's own increment with dt as the amount, rather than reading and writing
     * the value in two separate calls here.
     */
    public static void increaseInt(final String key, final int dt)
    {
        preferences.increaseInt(key, dt);
    }

    public static void remove(final String key)
    {
        preferences.remove(key);
    }

    /**
     * Wraps the single key in a one-element set for removeCompletely, the store's bulk removal,
     * unlike remove() above.
     */
    public static void removeRightNow(final String key)
    {
        preferences.removeCompletely(Collections.singleton(key));
    }

    /**
     * Returns whatever the store's clear reports.
     */
    public static boolean clearPreference()
    {
        return preferences.clear();
    }

    /**
     * SKU version and SKU GUID version live under separate keys, so setting one never changes the
     * other.
     */
    public static void setSkuVersion(final float skuVersion)
    {
        putFloat("SkuVersion", skuVersion);
    }

    /**
     * Despite its name, the parameter is the fallback for the SkuVersion key, not the GUID
     * version.
     */
    public static float getSkuVersion(final float defaultSkuGuidVersion)
    {
        return getFloat("SkuVersion", defaultSkuGuidVersion);
    }

    public static void setSkuGuidVersion(final float skuGuidVersion)
    {
        putFloat("SKU_GUID_VERSION", skuGuidVersion);
    }

    public static float getSkuGuidVersion(final float defaultSkuGuidVersion)
    {
        return getFloat("SKU_GUID_VERSION", defaultSkuGuidVersion);
    }

    /**
     * The camera filter counts as on until something stores false under CAMERA_SETTING_FILTER.
     */
    public static boolean isFilterOn()
    {
        return PreferenceHelper.getBoolean("CAMERA_SETTING_FILTER", true);
    }
}
