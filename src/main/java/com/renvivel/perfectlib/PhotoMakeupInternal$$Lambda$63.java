/*
 * Turns a PhotoMakeupInternal instance into a Function that maps each Bitmap to the result of
 * applyEffectsToBitmap on that instance.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$63 implements Function {
    private final PhotoMakeupInternal arg$1;

    private PhotoMakeupInternal$$Lambda$63(PhotoMakeupInternal photoMakeupInternal) {
        this.arg$1 = photoMakeupInternal;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal) {
        return new PhotoMakeupInternal$$Lambda$63(photoMakeupInternal);
    }

    /**
     * A null input passes the cast unchanged; only a non-Bitmap value throws ClassCastException.
     */
    public Object apply(Object obj) {
        return this.arg$1.applyEffectsToBitmap((Bitmap) obj);
    }
}
