/*
 * Reactive mapping step that sends each Bitmap, together with the captured PhotoMakeupInternal,
 * through PhotoMakeupInternal.transformBitmap and emits its return value.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$105 implements Function {
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$105(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$105(photoMakeupInternal);
    }

    /**
     * This apply declares no checked exception, so transformBitmap can only fail here with
     * unchecked exceptions.
     */
    @Override
    public final Object apply(Object obj) {
        return PhotoMakeupInternal.transformBitmap(this.photoMakeupInternal, (Bitmap) obj);
    }
}
