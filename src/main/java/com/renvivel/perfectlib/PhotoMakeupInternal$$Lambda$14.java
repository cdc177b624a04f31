/*
 * RxJava Consumer for error signals. It passes each Throwable, with a String and a
 * DownloadAndApplyCallback fixed at creation, to the static
 * PhotoMakeupInternal.lambda$doDownloadAndApply$17.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$14 implements Consumer {
    private final String arg$1;
    private final VtoApplier.DownloadAndApplyCallback arg$2;

    private PhotoMakeupInternal$$Lambda$14(String str, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        this.arg$1 = str;
        this.arg$2 = downloadAndApplyCallback;
    }

    /**
     * This takes the same two captures as $$Lambda$13, which handles Bitmap results. The two can
     * be built from one string and callback to cover both outcomes.
     */
    public static Consumer lambdaFactory$(String str, VtoApplier.DownloadAndApplyCallback downloadAndApplyCallback) {
        return new PhotoMakeupInternal$$Lambda$14(str, downloadAndApplyCallback);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The input is cast to Throwable, so this object is meant for error notifications, not
        // data items.
        PhotoMakeupInternal.lambda$doDownloadAndApply$17(this.arg$1, this.arg$2, (Throwable) obj);
    }
}
