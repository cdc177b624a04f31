/*
 * RxJava Function that maps each Bitmap to the result of the static
 * PhotoMakeupInternal.lambda$null$5. The call also passes a PhotoMakeupInternal and a
 * MakeupCamInternal.ConfigureData captured at creation, so each incoming image is combined with
 * one fixed configure request.
 */
package com.renvivel.perfectlib;

import android.graphics.Bitmap;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$147 implements Function {
    private final PhotoMakeupInternal arg$1;
    /**
     * Every Bitmap this function sees is paired with this same ConfigureData.
     */
    private final MakeupCamInternal.ConfigureData arg$2;

    private PhotoMakeupInternal$$Lambda$147(PhotoMakeupInternal photoMakeupInternal, MakeupCamInternal.ConfigureData configureData) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = configureData;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, MakeupCamInternal.ConfigureData configureData) {
        return new PhotoMakeupInternal$$Lambda$147(photoMakeupInternal, configureData);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // A non-Bitmap input throws ClassCastException at the cast.
        return PhotoMakeupInternal.lambda$null$5(this.arg$1, this.arg$2, (Bitmap) obj);
    }
}
