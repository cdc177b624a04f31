/*
 * Maps a Bitmap through PhotoMakeupInternal.access$60700 for the PhotoMakeupInternal captured at
 * creation, as an RxJava Function.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$50 implements Function {
    private final PhotoMakeupInternal internal;

    private PhotoMakeupInternal$$Lambda$50(PhotoMakeupInternal photoMakeupInternal) {
        this.internal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$50(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // With no throws clause on apply, only unchecked failures escape, and a ClassCastException
        // for input that is not a Bitmap is one of them.
        return PhotoMakeupInternal.access$60700(this.internal, (Bitmap) obj);
    }
}
