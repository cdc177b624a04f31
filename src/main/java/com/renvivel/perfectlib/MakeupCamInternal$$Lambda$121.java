/*
 * Reactivex Function that binds one VtoSetting and maps each
 * ProductMappingDatabase.ProductMapping, paired with that setting, through
 * MakeupCamInternal.access$50800.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.ProductMappingDatabase;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$121 implements Function {
    private final VtoSetting arg$1;

    private MakeupCamInternal$$Lambda$121(VtoSetting vtoSetting) {
        this.arg$1 = vtoSetting;
    }

    /**
     * Each call creates a separate adapter for the given setting.
     */
    public static Function lambdaFactory$(VtoSetting vtoSetting) {
        return new MakeupCamInternal$$Lambda$121(vtoSetting);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // A value that is not a ProductMapping fails this cast with ClassCastException.
        return MakeupCamInternal.access$50800(this.arg$1, (ProductMappingDatabase.ProductMapping) obj);
    }
}
