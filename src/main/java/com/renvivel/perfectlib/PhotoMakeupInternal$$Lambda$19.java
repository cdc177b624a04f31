/*
 * rx Function that casts each emitted item to a Bitmap and returns the result of the static
 * accessor access$60500, applied to the captured PhotoMakeupInternal and that bitmap.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$19 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$19(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$19(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // An item that is not a Bitmap fails the cast.
        return PhotoMakeupInternal.access$60500(this.arg$1, (Bitmap) obj);
    }
}
