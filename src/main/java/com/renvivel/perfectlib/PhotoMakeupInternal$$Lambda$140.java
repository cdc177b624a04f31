/*
 * RxJava Function that pairs one captured VtoSetting with each ProductMapping and returns the
 * result of the static PhotoMakeupInternal.lambda$null$28.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.ProductMappingDatabase.ProductMapping;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$140 implements Function {
    /**
     * This is the only state held. No PhotoMakeupInternal instance is captured, so the target sees
     * only this setting and the mapping.
     */
    private final VtoSetting arg$1;

    private PhotoMakeupInternal$$Lambda$140(VtoSetting vtoSetting) {
        this.arg$1 = vtoSetting;
    }

    public static Function lambdaFactory$(VtoSetting vtoSetting) {
        return new PhotoMakeupInternal$$Lambda$140(vtoSetting);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$null$28(this.arg$1, (ProductMapping) obj);
    }
}
