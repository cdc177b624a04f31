/*
 * SingleTransformer that binds an instance, an int and a String, and turns each Single it is given
 * into the SingleSource that applyLookGuidSingle returns.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$8 implements SingleTransformer {
    private final PhotoMakeupInternal arg$1;
    private final int arg$2;
    private final String arg$3;

    private PhotoMakeupInternal$$Lambda$8(PhotoMakeupInternal photoMakeupInternal, int i, String str) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
        this.arg$3 = str;
    }

    public static SingleTransformer lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i, String str) {
        return new PhotoMakeupInternal$$Lambda$8(photoMakeupInternal, i, str);
    }

    /**
     * The captured int and string come first and the upstream Single last, so each Single this
     * object transforms gets the same int and string.
     */
    public SingleSource apply(Single single) {
        return this.arg$1.applyLookGuidSingle(this.arg$2, this.arg$3, single);
    }
}
