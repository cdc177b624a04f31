/*
 * RxJava Function that passes each ConfigureData, with a PhotoMakeupInternal and an int both fixed
 * by lambdaFactory$, to the static PhotoMakeupInternal.lambda$null$4.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$146 implements Function {
    private final PhotoMakeupInternal arg$1;
    /**
     * The same int goes with every ConfigureData handled by this object. It is set only through
     * lambdaFactory$.
     */
    private final int arg$2;

    private PhotoMakeupInternal$$Lambda$146(PhotoMakeupInternal photoMakeupInternal, int i) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i) {
        return new PhotoMakeupInternal$$Lambda$146(photoMakeupInternal, i);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The argument order is instance, int, then data, and it must match lambda$null$4.
        return PhotoMakeupInternal.lambda$null$4(this.arg$1, this.arg$2, (MakeupCamInternal.ConfigureData) obj);
    }
}
