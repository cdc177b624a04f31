/*
 * Holds process-wide state for the library: a main-thread Handler built once when the class loads,
 * plus the application context and debuggable flag recorded by init. init must run before
 * getApplicationContext, which throws otherwise, and it also hands the native library list to
 * PfCommonsJni. runOnUiThread runs a task inline when already on the main thread and otherwise
 * posts it through the shared handler.
 */
package com.renvivel.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class PfCommons {
    public static final boolean mainHandlerAvailable;
    private static final Handler mainHandler;
    private static volatile Context appContext;
    private static volatile boolean debuggable;
    private static volatile long initTime;

    static {
        Handler h;
        try {
            h = new Handler(Looper.getMainLooper());
        } catch (final RuntimeException e) {
            // Android classes are stubbed in local unit tests
            if (e.getMessage().contains("not mocked")) {
                // With a stubbed Looper the handler stays null, so mainHandlerAvailable is false
                // and isOnMainThread treats every thread as the main one.
                h = null;
            } else {
                // Any other failure propagates and aborts class initialization.
                throw e;
            }
        }
        mainHandler = h;
        mainHandlerAvailable = mainHandler != null;
    }

    private PfCommons() {
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void init(Context context, List<String> nativeLibraries) {
        initTime = System.currentTimeMillis();
        // Stores the application context, not the caller's, so passing an Activity does not keep
        // it alive.
        appContext = context.getApplicationContext();
        // True when the manifest marks the app debuggable.
        debuggable = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        PfCommonsJni.setNativeLibraries(nativeLibraries);
    }

    public static Context getApplicationContext() {
        if (appContext == null) {
            throw new IllegalStateException("PfCommon.init() must be called first.");
        }
        return appContext;
    }

    public static void runOnUiThread(final Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static boolean isOnMainThread() {
        return !mainHandlerAvailable || Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static boolean post(final Runnable r) {
        // Returns Handler.post's result, which is false when the main looper is exiting.
        return mainHandler.post(r);
    }
}
