/*
 * Reactive mapping step that renders each Bitmap through PhotoMakeupInternal.renderBitmapStep for
 * the captured PhotoMakeupInternal and emits the returned value.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$121 implements Function {
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$121(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static Function create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$121(photoMakeupInternal);
    }

    @Override
    public final Object apply(Object obj) {
        // No checked exception is declared, so renderBitmapStep can only fail here with unchecked
        // exceptions, including ClassCastException for a non-Bitmap item.
        return PhotoMakeupInternal.renderBitmapStep(this.photoMakeupInternal, (Bitmap) obj);
    }
}
