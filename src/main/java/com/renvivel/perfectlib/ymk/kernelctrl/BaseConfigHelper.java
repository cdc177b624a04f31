package com.renvivel.perfectlib.ymk.kernelctrl;

import com.renvivel.common.io.IO;
import com.renvivel.common.utility.Log;
import com.renvivel.perfectlib.ymk.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

/**
 * Debug settings read from a key=value file in the debug folder. The file is read once, on the
 * first lookup; a setting it lacks takes the default its caller gives, and that default is kept so
 * writeToFile lists every setting in effect.
 */
public abstract class BaseConfigHelper<K extends Enum<K>> {

    /**
     * The app's external files folder (the internal one when no external storage is mounted) plus
     * "debug". Read only after PerfectLib.init has set the application context.
     */
    public static final String DEBUG_ROOT_FOLDER = Globals.getExternalFilesFolderPath() + "/debug";

    private static final String TAG = "BaseConfigHelper";

    private Map<K, String> config;

    abstract Class<K> getKeyClass();

    abstract String getKeyName(K key);

    abstract String getConfigFileName();

    private File getConfigFile() {
        return new File(IO.makeDirPrefix(DEBUG_ROOT_FOLDER) + getConfigFileName());
    }

    /**
     * Keys in the file that name no K are ignored; a missing or unreadable file gives no settings.
     */
    private Map<K, String> getConfig() {
        if (config == null) {
            config = new EnumMap<>(getKeyClass());
            final File file = getConfigFile();
            if (file.isFile()) {
                final Properties properties = new Properties();
                InputStream input = null;
                try {
                    input = new FileInputStream(file);
                    properties.load(input);
                } catch (Exception e) {
                    Log.e(TAG, "read " + file, e);
                } finally {
                    IO.closeNoThrow(input);
                }
                for (K key : getKeyClass().getEnumConstants()) {
                    final String value = properties.getProperty(getKeyName(key));
                    if (value != null) {
                        config.put(key, value.trim());
                    }
                }
            }
        }
        return config;
    }

    final synchronized String getStringConfig(K key, String defaultValue) {
        final Map<K, String> values = getConfig();
        if (!values.containsKey(key)) {
            values.put(key, defaultValue);
        }
        return values.get(key);
    }

    final boolean getBoolConfig(K key, boolean defaultValue) {
        return Boolean.parseBoolean(getStringConfig(key, Boolean.toString(defaultValue)));
    }

    final synchronized void writeToFile() {
        final Properties properties = new Properties();
        for (Map.Entry<K, String> entry : getConfig().entrySet()) {
            if (entry.getValue() != null) {
                properties.setProperty(getKeyName(entry.getKey()), entry.getValue());
            }
        }
        final File file = getConfigFile();
        OutputStream output = null;
        try {
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);
            properties.store(output, null);
        } catch (Exception e) {
            Log.e(TAG, "write " + file, e);
        } finally {
            IO.closeNoThrow(output);
        }
    }
}
