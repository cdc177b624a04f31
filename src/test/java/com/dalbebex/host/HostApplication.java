package com.dalbebex.host;

import android.app.Application;
import dalvik.system.PathClassLoader;
import java.io.File;
import java.io.IOException;

/**
 * What Android gives an installed app and Robolectric lacks: the app's class loader is a
 * PathClassLoader whose library folder holds the SDK's native libraries. The files are empty: the
 * engines behind them are the stand-ins in stubs/.
 */
public class HostApplication extends Application {
    private ClassLoader classLoader;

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
