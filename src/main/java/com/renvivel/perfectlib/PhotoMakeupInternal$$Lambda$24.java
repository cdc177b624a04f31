/*
 * rx Function for grouped streams: each GroupedObservable it receives is passed, with a captured
 * PhotoMakeupInternal and EffectConfig, to the static lambda$groupProductsIntoIndex$26. The
 * helper's result is emitted in place of the group.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;
import com.renvivel.thirdparty.io.reactivex.observables.GroupedObservable;

final class PhotoMakeupInternal$$Lambda$24 implements Function {
    private final PhotoMakeupInternal arg$1;
    private final EffectConfig arg$2;

    private PhotoMakeupInternal$$Lambda$24(PhotoMakeupInternal photoMakeupInternal, EffectConfig effectConfig) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = effectConfig;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, EffectConfig effectConfig) {
        return new PhotoMakeupInternal$$Lambda$24(photoMakeupInternal, effectConfig);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // Items must be GroupedObservable, as groupBy emits; anything else fails the cast.
        return PhotoMakeupInternal.lambda$groupProductsIntoIndex$26(this.arg$1, this.arg$2, (GroupedObservable) obj);
    }
}
