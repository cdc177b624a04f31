/*
 * RxJava Function bound to a PhotoMakeupInternal that casts each input to an Android Bitmap and
 * returns PhotoMakeupInternal.access$61100 for the instance and bitmap; unlike the other RxJava
 * Functions here, its apply declares no checked exception.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$99 implements Function {
    private final PhotoMakeupInternal internal;

    private PhotoMakeupInternal$$Lambda$99(PhotoMakeupInternal photoMakeupInternal) {
        this.internal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$99(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        return PhotoMakeupInternal.access$61100(this.internal, (Bitmap) obj);
    }
}
