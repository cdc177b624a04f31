/*
 * RxJava Function that passes each EffectId, together with the captured PhotoMakeupInternal, to
 * the static PhotoMakeupInternal.lambda$queryMappingsWithKuleUrlOf$7.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$133 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$133(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$133(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The instance is passed first and the EffectId second. Reordering the parameters of the
        // target would break this call at compile time.
        return PhotoMakeupInternal.lambda$queryMappingsWithKuleUrlOf$7(this.arg$1, (EffectId) obj);
    }
}
