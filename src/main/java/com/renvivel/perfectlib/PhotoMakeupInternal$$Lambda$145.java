/*
 * RxJava Consumer that passes each incoming List, with the PhotoMakeupInternal captured at
 * creation, to the static PhotoMakeupInternal.lambda$null$3.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$145 implements Consumer {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$145(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Consumer lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$145(photoMakeupInternal);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // As a Consumer this returns nothing. Only side effects of lambda$null$3 carry the list's
        // handling onward.
        PhotoMakeupInternal.lambda$null$3(this.arg$1, (List) obj);
    }
}
