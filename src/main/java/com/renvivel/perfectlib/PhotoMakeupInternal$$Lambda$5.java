/*
 * Maps a Bitmap through PhotoMakeupInternal.access$59900 on behalf of the one PhotoMakeupInternal
 * captured at creation, as an RxJava Function.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$5 implements Function {
    private final PhotoMakeupInternal internal;

    private PhotoMakeupInternal$$Lambda$5(PhotoMakeupInternal photoMakeupInternal) {
        this.internal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$5(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // Because apply declares no checked exception, only unchecked failures can leave it, such
        // as a ClassCastException for input that is not a Bitmap.
        return PhotoMakeupInternal.access$59900(this.internal, (Bitmap) obj);
    }
}
