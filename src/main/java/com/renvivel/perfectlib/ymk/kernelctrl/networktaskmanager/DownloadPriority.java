package com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager;

import android.os.Process;

public final class DownloadPriority {
    private DownloadPriority() {
    }

    /**
     * The thread priority of downloads: background, below the camera and UI threads.
     */
    public static int getDownloadPriority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }
}
