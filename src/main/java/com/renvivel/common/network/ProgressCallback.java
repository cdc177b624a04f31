package com.renvivel.common.network;

public interface ProgressCallback {
    /**
     * @param progress from 0.0 to 1.0
     */
    void onProgressChange(double progress);
}
