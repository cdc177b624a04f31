/*
 * rx Function that carries a PhotoMakeupInternal and an EffectConfig captured when it is built. It
 * feeds both, with each incoming List, to a static helper in PhotoMakeupInternal.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final class PhotoMakeupInternal$$Lambda$156 implements Function {
    private final PhotoMakeupInternal arg$1;
    private final EffectConfig arg$2;

    private PhotoMakeupInternal$$Lambda$156(PhotoMakeupInternal photoMakeupInternal, EffectConfig effectConfig) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = effectConfig;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, EffectConfig effectConfig) {
        return new PhotoMakeupInternal$$Lambda$156(photoMakeupInternal, effectConfig);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The item is cast to List, so an input of another type throws ClassCastException before
        // the helper runs.
        return PhotoMakeupInternal.lambda$null$49$PhotoMakeupInternal(this.arg$1, this.arg$2, (List) obj);
    }
}
