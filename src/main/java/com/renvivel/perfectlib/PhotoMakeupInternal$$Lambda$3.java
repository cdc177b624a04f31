/*
 * Runnable that captures a Throwable and a VtoApplier.DownloadAndApplyCallback and, when run,
 * passes both to the static lambda$null$63. This lets the pair be queued and handled later.
 */
package com.renvivel.perfectlib;

final class PhotoMakeupInternal$$Lambda$3 implements Runnable {
    private final Throwable arg$1;
    private final VtoApplier.DownloadAndApplyCallback arg$2;

    private PhotoMakeupInternal$$Lambda$3(Throwable throwable, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        this.arg$1 = throwable;
        this.arg$2 = downloadAndApplyCallback;
    }

    public static Runnable lambdaFactory$(Throwable throwable, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        return new PhotoMakeupInternal$$Lambda$3(throwable, downloadAndApplyCallback);
    }

    @Override
    public void run() {
        // The throwable is passed first, then the callback.
        PhotoMakeupInternal.lambda$null$63(this.arg$1, this.arg$2);
    }
}
