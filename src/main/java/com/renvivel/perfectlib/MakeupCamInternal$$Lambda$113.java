/*
 * Reactivex Function that binds one EffectId and maps each ProductMappingDatabase.ProductMapping,
 * together with that id, through MakeupCamInternal.access$53300.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.ProductMappingDatabase;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class MakeupCamInternal$$Lambda$113 implements Function {
    private final EffectId arg$1;

    private MakeupCamInternal$$Lambda$113(EffectId effectId) {
        this.arg$1 = effectId;
    }

    /**
     * A new adapter is built for every EffectId, so mappings from different ids never share a
     * function.
     */
    public static Function lambdaFactory$(EffectId effectId) {
        return new MakeupCamInternal$$Lambda$113(effectId);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        // A value that is not a ProductMapping fails this cast with ClassCastException.
        return MakeupCamInternal.access$53300(this.arg$1, (ProductMappingDatabase.ProductMapping) obj);
    }
}
