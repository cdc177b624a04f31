/*
 * Function bound to a PhotoMakeupInternal instance that turns each ReshapeEffectId into the result
 * of buildReshapeConfigure on that instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$75 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$75(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$75(photoMakeupInternal);
    }

    /**
     * Input must be a ReshapeEffectId or null; any other type throws ClassCastException.
     */
    public Object apply(Object obj) {
        return this.arg$1.buildReshapeConfigure((ReshapeEffectId) obj);
    }
}
