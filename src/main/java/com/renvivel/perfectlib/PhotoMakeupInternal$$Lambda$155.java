/*
 * rx Function bound to one PhotoMakeupInternal that casts each item to EffectId and returns
 * whatever buildEyeShadowConfigureDataFromId produces for it.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$155 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$155(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    /**
     * Creates a new wrapper on each call; nothing is cached.
     */
    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$155(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) {
        return this.arg$1.buildEyeShadowConfigureDataFromId((EffectId) obj);
    }
}
