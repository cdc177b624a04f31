package com.renvivel.common;

import com.renvivel.common.utility.Log;
import com.renvivel.thirdparty.com.getkeepsafe.relinker.ReLinker;

import java.util.List;

/**
 * Loads the native libraries named to PfCommons.init.
 */
public final class NativeLibraries {
    private NativeLibraries() {
    }

    /**
     * Loads each library through ReLinker, in the given order; loading one twice is harmless.
     *
     * @return true when all are loaded; false when PfCommons.init hasn't run or one failed
     */
    public static boolean load() {
        final List<String> libraries = PfCommonsJni.getNativeLibraries();
        if (libraries == null) {
            return false;
        }
        try {
            for (String library : libraries) {
                ReLinker.loadLibrary(PfCommons.getApplicationContext(), library);
            }
            return true;
        } catch (Throwable t) {
            Log.e("NativeLibraries", "load failed", t);
            return false;
        }
    }
}
