package com.renvivel.common.network;

/**
 * Told when a download's file is ready for use.
 */
public interface DownloadStateMonitor {
    DownloadStateMonitor NOP = new DownloadStateMonitor() {
        @Override
        public void onAvailable() {
        }
    };

    void onAvailable();
}
