/*
 * RxJava Function that hands each EffectId, with the PhotoMakeupInternal captured by
 * lambdaFactory$, to the static PhotoMakeupInternal.lambda$configure$13 and returns its result
 * unchanged.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$129 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$129(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$129(photoMakeupInternal);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The throws Exception clause lets any checked exception from the target reach the stream,
        // where RxJava operators turn it into an error.
        return PhotoMakeupInternal.lambda$configure$13(this.arg$1, (EffectId) obj);
    }
}
