/*
 * rx Function that captures one VtoSetting and, for each McsdkRecord it receives, returns the
 * static lambda$prepareApply$38 result for that setting and record.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.record.McsdkRecord;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class PhotoMakeupInternal$$Lambda$160 implements Function {
    private final VtoSetting arg$1;

    /**
     * The VtoSetting is fixed here and reused for every record passed to apply.
     */
    private PhotoMakeupInternal$$Lambda$160(VtoSetting vtoSetting) {
        this.arg$1 = vtoSetting;
    }

    public static Function lambdaFactory$(VtoSetting vtoSetting) {
        return new PhotoMakeupInternal$$Lambda$160(vtoSetting);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$prepareApply$38(this.arg$1, (McsdkRecord) obj);
    }
}
