/*
 * RxJava Consumer that takes a Bitmap and passes it, with a String and a DownloadAndApplyCallback
 * fixed at creation, to the static PhotoMakeupInternal.lambda$doDownloadAndApply$19.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$13 implements Consumer {
    private final String arg$1;
    private final VtoApplier.DownloadAndApplyCallback arg$2;

    private PhotoMakeupInternal$$Lambda$13(String str, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        this.arg$1 = str;
        this.arg$2 = downloadAndApplyCallback;
    }

    /**
     * Each call makes a new object, so each subscription keeps its own string and callback.
     */
    public static Consumer lambdaFactory$(String str, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        return new PhotoMakeupInternal$$Lambda$13(str, downloadAndApplyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A Consumer returns nothing, so anything the target produces leaves through side effects,
        // not through the stream.
        PhotoMakeupInternal.lambda$doDownloadAndApply$19(this.arg$1, this.arg$2, (Bitmap) obj);
    }
}
