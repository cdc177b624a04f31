/*
 * Two-input combining function: each pair of lists from two reactive sources is joined with the
 * captured Bitmap through PhotoMakeupInternal.mergeConfigurations, and its return value becomes
 * the combined item. The same Bitmap is reused for every pair.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.BiFunction;

import java.util.List;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$117 implements BiFunction {
    private final PhotoMakeupInternal photoMakeupInternal;
    private final Bitmap bitmap;

    private PhotoMakeupInternal$$Lambda$117(PhotoMakeupInternal photoMakeupInternal, Bitmap bitmap) {
        this.photoMakeupInternal = photoMakeupInternal;
        this.bitmap = bitmap;
    }

    public static BiFunction create(PhotoMakeupInternal photoMakeupInternal, Bitmap bitmap) {
        return new PhotoMakeupInternal$$Lambda$117(photoMakeupInternal, bitmap);
    }

    @Override
    public final Object apply(Object obj, Object obj2) throws Exception {
        // The first input always goes before the second, so swapping the sources that feed this
        // function swaps the lists mergeConfigurations receives.
        return PhotoMakeupInternal.mergeConfigurations(this.photoMakeupInternal, this.bitmap, (List) obj, (List) obj2);
    }
}
