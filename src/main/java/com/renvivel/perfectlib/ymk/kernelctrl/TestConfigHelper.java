/*
 * Exposes two settings stored in a config file named mcsdk.ini, using the generic lookups of
 * BaseConfigHelper with ConfigKey constants as keys. Each setting falls back to the default string
 * held by its constant.
 */
package com.renvivel.perfectlib.ymk.kernelctrl;

import android.text.TextUtils;

import com.renvivel.perfectlib.makeupcam.camera.ColorLab32f;
import com.renvivel.thirdparty.com.google.common.base.Splitter;

public final class TestConfigHelper extends BaseConfigHelper<TestConfigHelper.ConfigKey> {

    public static TestConfigHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays construction until getInstance first runs, and JVM class
     * initialization creates the instance only once.
     */
    private static class InstanceHolder {
        private static final TestConfigHelper INSTANCE = new TestConfigHelper();
    }

    @Override
    Class<ConfigKey> getKeyClass() {
        return ConfigKey.class;
    }

    @Override
    String getKeyName(ConfigKey key) {
        return key.name();
    }

    public void writeSettingsToFile() {
        writeToFile();
    }

    enum ConfigKey {

        /**
         * Each constant stores its default as a string; getBoolSetting parses this "false" back
         * with Boolean.parseBoolean.
         */
        ALWAYS_FLUSH_COUNTLY(Boolean.toString(false)),
        SHADE_FINDER_LAB(""),
        ;

        final String value;

        ConfigKey(String v) {
            value = v;
        }
    }

    @Override
    String getConfigFileName() {
        return "mcsdk.ini";
    }

    private boolean getBoolSetting(ConfigKey key) {
        return getBoolConfig(key, Boolean.parseBoolean(key.value));
    }

    private String getStringSetting(ConfigKey key) {
        return getStringConfig(key, key.value);
    }

    public boolean isAlwaysFlushCountly() {
        return getBoolSetting(ConfigKey.ALWAYS_FLUSH_COUNTLY);
    }

    public ColorLab32f getShadeFinderLab() {
        final String str = getStringSetting(ConfigKey.SHADE_FINDER_LAB);
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // Example: " 50.5, 10 , -3" splits and trims to "50.5", "10" and "-3", giving
        // ColorLab32f(50.5, 10, -3), while "1,2" has two parts and returns null. Empty parts are
        // kept, so "1,,2" still has three parts.
        final String[] strecs = Splitter.on(',').trimResults().splitToList(str).toArray(new String[0]);
        if (strecs.length != 3) {
            return null;
        }

        // A part that is not a number, such as the empty one above, makes parseFloat throw, and
        // the catch turns that into null.
        try {
            final float l = Float.parseFloat(strecs[0]);
            final float a = Float.parseFloat(strecs[1]);
            final float b = Float.parseFloat(strecs[2]);
            return new ColorLab32f(l, a, b);
        } catch (Throwable ignore) {
            return null;
        }
    }
}
