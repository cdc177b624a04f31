/*
 * RxJava Function that maps each EffectId to the value of processEffectId, called on the
 * PhotoMakeupInternal captured by lambdaFactory$.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$128 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$128(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$128(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        // This calls an instance method directly rather than a static forwarder. A non-EffectId
        // input throws ClassCastException at the cast.
        return this.arg$1.processEffectId((EffectId) obj);
    }
}
