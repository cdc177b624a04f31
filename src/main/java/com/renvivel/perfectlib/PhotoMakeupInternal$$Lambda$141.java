/*
 * RxJava Function that passes each MakeupCamInternal.ConfigureData, with the PhotoMakeupInternal
 * captured by lambdaFactory$, to the static PhotoMakeupInternal.lambda$null$0.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$141 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$141(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$141(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The instance goes first and the data second. A different input type fails at the cast
        // with ClassCastException.
        return PhotoMakeupInternal.lambda$null$0(this.arg$1, (MakeupCamInternal.ConfigureData) obj);
    }
}
