/*
 * Consumer for failures: each Throwable it accepts is forwarded, together with the captured String
 * and DownloadAndApplyCallback, to PhotoMakeupInternal.onDownloadError.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.VtoApplier.DownloadAndApplyCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$7 implements Consumer {
    private final String arg$1;
    private final DownloadAndApplyCallback arg$2;

    private PhotoMakeupInternal$$Lambda$7(String str, DownloadAndApplyCallback downloadAndApplyCallback) {
        this.arg$1 = str;
        this.arg$2 = downloadAndApplyCallback;
    }

    public static Consumer lambdaFactory$(String str, DownloadAndApplyCallback downloadAndApplyCallback) {
        return new PhotoMakeupInternal$$Lambda$7(str, downloadAndApplyCallback);
    }

    /**
     * A non-null value that is not a Throwable fails the cast with ClassCastException before
     * onDownloadError is reached.
     */
    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.onDownloadError(this.arg$1, this.arg$2, (Throwable) obj);
    }
}
