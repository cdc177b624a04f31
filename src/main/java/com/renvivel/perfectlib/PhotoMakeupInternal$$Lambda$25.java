/*
 * rx SingleTransformer capturing a PhotoMakeupInternal and a VtoSetting. Given an upstream Single,
 * it returns the SingleSource built by the static lambda$downloadProducts$34, so the same steps
 * can be attached with compose.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.Single;
import com.renvivel.thirdparty.io.reactivex.SingleSource;
import com.renvivel.thirdparty.io.reactivex.SingleTransformer;

final class PhotoMakeupInternal$$Lambda$25 implements SingleTransformer {
    private final PhotoMakeupInternal arg$1;
    private final VtoSetting arg$2;

    private PhotoMakeupInternal$$Lambda$25(PhotoMakeupInternal photoMakeupInternal, VtoSetting vtoSetting) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = vtoSetting;
    }

    public static SingleTransformer lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, VtoSetting vtoSetting) {
        return new PhotoMakeupInternal$$Lambda$25(photoMakeupInternal, vtoSetting);
    }

    @Override
    public SingleSource apply(Single single) {
        // The upstream Single is handed over whole, so the helper decides which operators wrap it.
        return PhotoMakeupInternal.lambda$downloadProducts$34(this.arg$1, this.arg$2, single);
    }
}
