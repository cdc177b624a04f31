/*
 * Wraps a DownloadHandle in a Runnable that, when run, passes that handle to
 * DownloadTaskCancelable.triggerCancelRunnable; instances come only from wrap.
 */
package com.renvivel.perfectlib.internal;

import com.renvivel.common.network.DownloadHandle;

final class DownloadHandleRunnable implements Runnable {
    private final DownloadHandle handle;

    private DownloadHandleRunnable(DownloadHandle handle) {
        this.handle = handle;
    }

    public static Runnable wrap(DownloadHandle handle) {
        return new DownloadHandleRunnable(handle);
    }

    @Override
    public void run() {
        DownloadTaskCancelable.triggerCancelRunnable(handle);
    }
}
