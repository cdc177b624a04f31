/*
 * Implements PhotoMakeup.On4SplitScreenIndexSwitchListener for a captured PhotoMakeupInternal.
 * Each switched index is forwarded to the static accessor access$59600, and its rx Single is
 * returned to the listener's caller.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.Single;

final class PhotoMakeupInternal$$Lambda$2 implements PhotoMakeup.On4SplitScreenIndexSwitchListener {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$2(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static PhotoMakeup.On4SplitScreenIndexSwitchListener lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$2(photoMakeupInternal);
    }

    @Override
    public Single onIndexSwitched(int i) {
        // The index passes through unchanged.
        return PhotoMakeupInternal.access$59600(this.arg$1, i);
    }
}
