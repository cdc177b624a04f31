package com.renvivel.perfectlib;

import android.util.Log;

/**
 * How much the SDK logs to logcat; handed to PerfectLib.setDebugMode.
 */
public final class DebugMode {

    /**
     * The lowest android.util.Log priority that reaches logcat.
     */
    final int logcatLevel;

    private DebugMode(Builder builder) {
        logcatLevel = builder.logcatLevel;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int logcatLevel = Log.ASSERT;

        private Builder() {
        }

        public Builder enableLogcat(int level) {
            logcatLevel = level;
            return this;
        }

        public DebugMode build() {
            return new DebugMode(this);
        }
    }
}
