package com.renvivel.perfectlib.internal.debug;

/**
 * Switches for extra debug logging; all off unless a debugging session turns them on.
 */
public final class DebugFlags {
    private DebugFlags() {
    }

    /**
     * Logs every step of the network task scheduling (TaskPriorityBlockingQueue).
     */
    public static volatile boolean requestScheduling;
}
