/*
 * RxJava Function that maps each Sku to the result of the static
 * PhotoMakeupInternal.lambda$null$9. The call also passes a PhotoMakeupInternal and a VtoSetting
 * captured by lambdaFactory$.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$151 implements Function {
    private final PhotoMakeupInternal arg$1;
    /**
     * The same setting is paired with every Sku. A different VtoSetting needs a new instance.
     */
    private final VtoSetting arg$2;

    private PhotoMakeupInternal$$Lambda$151(PhotoMakeupInternal photoMakeupInternal, VtoSetting vtoSetting) {
        this.arg$1 = photoMakeupInternal;
        this.arg$2 = vtoSetting;
    }

    public static Function lambdaFactory$(PhotoMakeupInternal photoMakeupInternal, VtoSetting vtoSetting) {
        return new PhotoMakeupInternal$$Lambda$151(photoMakeupInternal, vtoSetting);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // The argument order is instance, setting, then Sku, and it must match the parameter order
        // of lambda$null$9.
        return PhotoMakeupInternal.lambda$null$9(this.arg$1, this.arg$2, (Sku) obj);
    }
}
