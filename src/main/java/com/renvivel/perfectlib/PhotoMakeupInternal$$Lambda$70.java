/*
 * Function bound to a PhotoMakeupInternal instance that maps each Bitmap to whatever
 * initApplyEffectIdsInfos returns for it, letting an instance method serve as one step of a
 * reactive chain.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$70 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$70(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$70(photoMakeupInternal);
    }

    public Object apply(Object obj) {
        return this.arg$1.initApplyEffectIdsInfos((Bitmap) obj);
    }
}
