package com.renvivel.common.utility;

/**
 * The SDK's logging facade over android.util.Log. Messages below the logcat level are dropped
 * (and the call returns 0); the rest go to android.util.Log, whose return value is passed on.
 */
public final class Log {
    /**
     * Until the app enables logcat (PerfectLib.setDebugMode), only wtf messages pass.
     */
    private static volatile int logcatLevel = android.util.Log.ASSERT;

    private Log() {
    }

    /**
     * @param level the lowest android.util.Log priority that reaches logcat, e.g. android.util.Log.VERBOSE for everything
     */
    public static void setLogcatLevel(int level) {
        logcatLevel = level;
    }

    private static boolean isEnabled(int priority) {
        return priority >= logcatLevel;
    }

    public static int v(String tag, String msg) {
        return isEnabled(android.util.Log.VERBOSE) ? android.util.Log.v(tag, msg) : 0;
    }

    public static int d(String tag, String msg) {
        return isEnabled(android.util.Log.DEBUG) ? android.util.Log.d(tag, msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return isEnabled(android.util.Log.DEBUG) ? android.util.Log.d(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return isEnabled(android.util.Log.INFO) ? android.util.Log.i(tag, msg) : 0;
    }

    public static int w(String tag, String msg) {
        return isEnabled(android.util.Log.WARN) ? android.util.Log.w(tag, msg) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return isEnabled(android.util.Log.WARN) ? android.util.Log.w(tag, msg, tr) : 0;
    }

    public static int e(String tag, String msg) {
        return isEnabled(android.util.Log.ERROR) ? android.util.Log.e(tag, msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return isEnabled(android.util.Log.ERROR) ? android.util.Log.e(tag, msg, tr) : 0;
    }

    public static int wtf(String tag, Throwable tr) {
        return android.util.Log.wtf(tag, tr);
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return android.util.Log.wtf(tag, msg, tr);
    }
}
