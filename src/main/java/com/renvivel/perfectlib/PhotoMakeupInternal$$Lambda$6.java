/*
 * Wraps a String and a DownloadAndApplyCallback into a Consumer that, for each Bitmap it is given,
 * calls the static PhotoMakeupInternal.applyDownloadedBitmap with both captured values and that
 * bitmap.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.perfectlib.VtoApplier.DownloadAndApplyCallback;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$6 implements Consumer {
    private final String arg$1;
    private final DownloadAndApplyCallback arg$2;

    private PhotoMakeupInternal$$Lambda$6(String str, DownloadAndApplyCallback downloadAndApplyCallback) {
        this.arg$1 = str;
        this.arg$2 = downloadAndApplyCallback;
    }

    /**
     * Each call builds a new instance holding its own string and callback, so separate requests
     * never share them.
     */
    public static Consumer lambdaFactory$(String str, DownloadAndApplyCallback downloadAndApplyCallback) {
        return new PhotoMakeupInternal$$Lambda$6(str, downloadAndApplyCallback);
    }

    public void accept(Object obj) throws Exception {
        PhotoMakeupInternal.applyDownloadedBitmap(this.arg$1, this.arg$2, (Bitmap) obj);
    }
}
