/*
 * Progress listener that hands every progress value straight to downloadProgress on the wrapped
 * DownloadAndApplyCallback, so a download's progress reaches the apply callback.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

final class MakeupCamInternal$$Lambda$141 implements ProgressCallback {
    private final VtoApplier.DownloadAndApplyCallback downloadCallback;

    private MakeupCamInternal$$Lambda$141(VtoApplier.DownloadAndApplyCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public static ProgressCallback create(VtoApplier.DownloadAndApplyCallback downloadCallback) {
        return new MakeupCamInternal$$Lambda$141(downloadCallback);
    }

    @Override
    public void onProgressChange(double d) {
        // The value is passed through unchanged, with no scaling or clamping here.
        this.downloadCallback.downloadProgress(d);
    }
}
