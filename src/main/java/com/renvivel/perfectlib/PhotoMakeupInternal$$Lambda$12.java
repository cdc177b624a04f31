/*
 * Reactive mapping step that sends each Bitmap, with the captured PhotoMakeupInternal, through
 * PhotoMakeupInternal.applyBitmapStep and emits its return value.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$12 implements Function {
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$12(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$12(photoMakeupInternal);
    }

    @Override
    public final Object apply(Object obj) {
        // Declaring no checked exception means applyBitmapStep can only fail here with unchecked
        // ones. A non-Bitmap item fails the cast.
        return PhotoMakeupInternal.applyBitmapStep(this.photoMakeupInternal, (Bitmap) obj);
    }
}
