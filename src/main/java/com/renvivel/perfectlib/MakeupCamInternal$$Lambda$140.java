/*
 * RxJava mapping step that pairs a fixed VtoSetting with each DatabaseEntity from upstream and
 * emits what MakeupCamInternal.access$38400 returns for the two.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.entity.DatabaseEntity;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final class MakeupCamInternal$$Lambda$140 implements Function {
    /**
     * The setting is captured once, and no MakeupCamInternal instance is held, so the call goes
     * through the static access method only.
     */
    private final VtoSetting vtoSetting;

    private MakeupCamInternal$$Lambda$140(VtoSetting vtoSetting) {
        this.vtoSetting = vtoSetting;
    }

    public static Function create(VtoSetting vtoSetting) {
        return new MakeupCamInternal$$Lambda$140(vtoSetting);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return MakeupCamInternal.access$38400(this.vtoSetting, (DatabaseEntity) obj);
    }
}
