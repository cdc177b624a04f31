/*
 * Gives the SDK one NetworkTaskManager with four threads, built the first time get is called.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager;

import com.renvivel.common.network.NetworkTaskManager;

/**
 * The SDK's one NetworkTaskManager, created on first use.
 */
public final class NetworkTaskManagerHolder {
    private NetworkTaskManagerHolder() {
    }

    /**
     * Passed to the NetworkTaskManager constructor.
     */
    private static final int THREAD_COUNT = 4;

    /**
     * The nested class is initialised only when get first reads INSTANCE, so the manager is
     * created once, lazily, with the JVM's class-initialisation locking.
     */
    private static final class Holder {
        static final NetworkTaskManager INSTANCE = new NetworkTaskManager(THREAD_COUNT);
    }

    public static NetworkTaskManager get() {
        return Holder.INSTANCE;
    }
}
