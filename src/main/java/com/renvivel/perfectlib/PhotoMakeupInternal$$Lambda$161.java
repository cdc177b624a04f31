/*
 * Adapts a VtoApplier.DownloadAndApplyCallback to the network ProgressCallback interface. Each
 * progress value reported through onProgressChange reaches downloadProgress unchanged.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.network.ProgressCallback;

final class PhotoMakeupInternal$$Lambda$161 implements ProgressCallback {
    private final VtoApplier.DownloadAndApplyCallback arg$1;

    private PhotoMakeupInternal$$Lambda$161(VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        this.arg$1 = downloadAndApplyCallback;
    }

    public static ProgressCallback lambdaFactory$(VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        return new PhotoMakeupInternal$$Lambda$161(downloadAndApplyCallback);
    }

    @Override
    public void onProgressChange(double d) {
        // The double is passed through as is; no scaling or clamping happens here.
        this.arg$1.downloadProgress(d);
    }
}
