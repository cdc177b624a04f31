/*
 * rx SingleTransformer that holds a PhotoMakeupInternal, a boolean flag and an int. It replaces an
 * upstream Single with the SingleSource that the static lambda$filterSupportedColors$40 builds
 * from all four.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;

final class PhotoMakeupInternal$$Lambda$26 implements SingleTransformer {
    private final PhotoMakeupInternal arg$1;
    private final boolean arg$2;
    private final int arg$3;

    /**
     * flag and i are fixed per instance; callers needing other values create a new transformer
     * through lambdaFactory$.
     */
    private PhotoMakeupInternal$$Lambda$26(PhotoMakeupInternal photoMakeupInternal, boolean flag, int i) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = flag;
        this.arg$3 = i;
    }

    public static SingleTransformer lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, boolean flag, int i) {
        return new PhotoMakeupInternal$$Lambda$26(photoMakeupInternal, flag, i);
    }

    @Override
    public SingleSource apply(Single single) {
        return PhotoMakeupInternal.lambda$filterSupportedColors$40(this.arg$1, this.arg$2, this.arg$3, single);
    }
}
