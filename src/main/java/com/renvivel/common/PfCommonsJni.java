/*
 * Resolves the directory holding the app's "perfect" native library, and keeps the library list
 * that PfCommons.init supplies as an unmodifiable snapshot.
 */
package com.renvivel.common;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PfCommonsJni {
    public static String getNativeLibraryPath() {
        // Requires PfCommons.init first, and assumes the app class loader is a PathClassLoader.
        final PathClassLoader pathClassLoader = (PathClassLoader) PfCommons.getApplicationContext().getClassLoader();
        final String libPathWithName = pathClassLoader.findLibrary("perfect");
        return new File(libPathWithName).getParent();
    }

    private static List<String> nativeLibraries;

    static void setNativeLibraries(List<String> libs) {
        // Copies the list, so later changes to the caller's list are not seen here.
        nativeLibraries = Collections.unmodifiableList(new ArrayList<>(libs));
    }

    static List<String> getNativeLibraries() {
        // Null until PfCommons.init has run.
        return nativeLibraries;
    }

    private PfCommonsJni() {
    }
}
