/*
 * Adapts the PhotoMakeup.On4SplitScreenInfoInitListener callback into a call on
 * PhotoMakeupInternal.handleSplitScreenInit, passing along the PhotoMakeupInternal instance that
 * was given to create.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$1 implements PhotoMakeup.On4SplitScreenInfoInitListener {
    /**
     * Kept for the listener's whole lifetime, so the PhotoMakeupInternal stays reachable while
     * this listener is referenced.
     */
    private final PhotoMakeupInternal photoMakeupInternal;

    private PhotoMakeupInternal$$Lambda$1(PhotoMakeupInternal photoMakeupInternal) {
        this.photoMakeupInternal = photoMakeupInternal;
    }

    public static PhotoMakeup.On4SplitScreenInfoInitListener create(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$1(photoMakeupInternal);
    }

    @Override
    public final void onInit(Bitmap bitmap) {
        // The bitmap is passed through unchecked, so a null bitmap reaches handleSplitScreenInit
        // as null.
        PhotoMakeupInternal.handleSplitScreenInit(this.photoMakeupInternal, bitmap);
    }
}
