package com.dalbebex.host;

import android.app.Application;
import dalvik.system.PathClassLoader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * What Android gives an installed app and Robolectric lacks: the app's APK (sourceDir: the
 * package aapt made of the manifest and assets), and a PathClassLoader whose library folder holds
 * the SDK's native libraries. The library files are empty: the engines behind them are the
 * stand-ins in stubs/.
 */
public class HostApplication extends Application {
    private ClassLoader classLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getApplicationInfo().sourceDir = config.getProperty("android_resource_apk");
    }

    @Override
    public synchronized ClassLoader getClassLoader() {
        if (classLoader == null) {
            File folder = new File(getFilesDir(), "lib");
            folder.mkdirs();
            try {
                for (String name : new String[] {"perfect", "venus", "venus_skincare", "venus_tracking", "tensorflowlite_pf"}) {
                    new File(folder, System.mapLibraryName(name)).createNewFile();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            classLoader = new PathClassLoader("", folder.getAbsolutePath(), super.getClassLoader());
        }
        return classLoader;
    }
}
