/*
 * rx SingleTransformer that captures a PhotoMakeupInternal and an int. When applied to a Single,
 * it returns the SingleSource produced by the static lambda$buildEffectListFromProductId$42 for
 * those values.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;

final class PhotoMakeupInternal$$Lambda$27 implements SingleTransformer {
    private final PhotoMakeupInternal arg$1;
    private final int arg$2;

    private PhotoMakeupInternal$$Lambda$27(PhotoMakeupInternal photoMakeupInternal, int i) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = i;
    }

    public static SingleTransformer lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, int i) {
        // Each call builds a fresh transformer holding its own int.
        return new PhotoMakeupInternal$$Lambda$27(photoMakeupInternal, i);
    }

    @Override
    public SingleSource apply(Single single) {
        return PhotoMakeupInternal.lambda$buildEffectListFromProductId$42(this.arg$1, this.arg$2, single);
    }
}
