/*
 * rx SingleTransformer bound to one PhotoMakeupInternal. Applying it to a Single returns the
 * SingleSource from the static lambda$mapToEffectList$45, which makes that mapping reusable
 * through compose.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;

final class PhotoMakeupInternal$$Lambda$28 implements SingleTransformer {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$28(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static SingleTransformer lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$28(photoMakeupInternal);
    }

    @Override
    public SingleSource apply(Single single) {
        // The instance and the upstream Single are passed in that order.
        return PhotoMakeupInternal.lambda$mapToEffectList$45(this.arg$1, single);
    }
}
