/*
 * Packages a Throwable and a download-and-apply callback into a Runnable, so
 * PhotoMakeupInternal.notifyDownloadError runs later on whatever thread executes the Runnable.
 */
package com.renvivel.perfectlib;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$10 implements Runnable {
    private final Throwable th;
    private final VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback;

    private PhotoMakeupInternal$$Lambda$10(Throwable th, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        this.th = th;
        this.downloadAndApplyCallback = downloadAndApplyCallback;
    }

    /**
     * Nothing is reported at creation; both values are only stored until run is invoked, and each
     * run repeats the notification.
     */
    public static Runnable create(Throwable th, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        return new PhotoMakeupInternal$$Lambda$10(th, downloadAndApplyCallback);
    }

    @Override
    public final void run() {
        // Passes the throwable first and the callback second, matching the static method's
        // parameter order.
        PhotoMakeupInternal.notifyDownloadError(this.th, this.downloadAndApplyCallback);
    }
}
