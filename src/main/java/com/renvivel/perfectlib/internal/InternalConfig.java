/*
 * Loads settings.properties from this class's package the first time InternalConfig is used, and
 * keeps the result in the static settings field from then on.
 */
package com.renvivel.perfectlib.internal;

import com.renvivel.common.io.IO;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's internal settings, read once from the class-path resource settings.properties beside
 * this class.
 */
public final class InternalConfig {

    public static final Settings settings = Settings.load();

    private InternalConfig() {
    }

    public static final class Settings {
        /**
         * The base URL of the init (licence) server.
         */
        public final String initServer;
        /**
         * parseBoolean is true only for "true" in any letter case, so a missing key gives false.
         */
        public final boolean debugLog;

        private Settings(Properties properties) {
            // Null when the key is missing.
            initServer = properties.getProperty("initServer");
            debugLog = Boolean.parseBoolean(properties.getProperty("debugLog"));
        }

        private static Settings load() {
            final Properties properties = new Properties();
            InputStream input = null;
            try {
                input = InternalConfig.class.getResourceAsStream("settings.properties");
                // A missing resource makes getResourceAsStream return null and load throw; the
                // catch turns this into an IllegalStateException, which surfaces as an
                // ExceptionInInitializerError during static initialisation.
                properties.load(input);
            } catch (Exception e) {
                throw new IllegalStateException("Can't read the SDK settings.", e);
            } finally {
                IO.closeNoThrow(input);
            }
            return new Settings(properties);
        }
    }
}
