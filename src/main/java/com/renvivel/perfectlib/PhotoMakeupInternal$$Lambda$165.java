/*
 * rx Consumer that captures a PhotoMakeupInternal and a String and, for each Bitmap emitted, calls
 * the static lambda$null$12 with them. It returns nothing, so it acts only through that helper's
 * side effects.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class PhotoMakeupInternal$$Lambda$165 implements Consumer {
    private final PhotoMakeupInternal arg$1;
    private final String arg$2;

    private PhotoMakeupInternal$$Lambda$165(PhotoMakeupInternal photoMakeupInternal, String str) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = str;
    }

    public static Consumer lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, String str) {
        return new PhotoMakeupInternal$$Lambda$165(photoMakeupInternal, str);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // Any exception from the helper propagates, since accept declares throws Exception.
        PhotoMakeupInternal.lambda$null$12(this.arg$1, this.arg$2, (Bitmap) obj);
    }
}
