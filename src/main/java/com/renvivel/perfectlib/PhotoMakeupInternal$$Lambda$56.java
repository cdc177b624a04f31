/*
 * Maps a Bitmap through PhotoMakeupInternal.access$60800 for the PhotoMakeupInternal captured at
 * creation, as an RxJava Function.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$56 implements Function {
    private final PhotoMakeupInternal internal;

    private PhotoMakeupInternal$$Lambda$56(PhotoMakeupInternal photoMakeupInternal) {
        this.internal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$56(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // Since apply has no throws clause, only unchecked failures leave it, for example a
        // ClassCastException when the input is not a Bitmap.
        return PhotoMakeupInternal.access$60800(this.internal, (Bitmap) obj);
    }
}
