package com.renvivel.common.concurrent;

import com.renvivel.common.PfCommons;

/**
 * Thread assertions.
 */
public final class Threads {
    private Threads() {
    }

    /**
     * Fails on the main thread, for work that blocks (database, files, network).
     */
    public static void assertWorkerThread() {
        if (PfCommons.isOnMainThread()) {
            throw new IllegalStateException("Must not be called on the main thread.");
        }
    }
}
