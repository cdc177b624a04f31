/*
 * Holds a shared DownloadStateMonitor that only writes a debug log line when a download becomes
 * available.
 */
package com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.download;

import com.renvivel.common.network.DownloadStateMonitor;
import com.renvivel.common.utility.Log;

public final class DownloadStateMonitors {
    private DownloadStateMonitors() {
    }

    /**
     * Logs each download that becomes available.
     */
    public static final DownloadStateMonitor DEFAULT = new DownloadStateMonitor() {
        // The one callback this monitor overrides; it logs and does nothing else.
        @Override
        public void onAvailable() {
            Log.d("DownloadStateMonitors", "[onAvailable] download available");
        }
    };
}
