/*
 * RxJava Function that pairs one EffectId, fixed by lambdaFactory$, with each ProductMapping it
 * receives, and returns the result of the static
 * PhotoMakeupInternal.lambda$queryMappingsWithEffectIdOf$8.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.ProductMappingDatabase.ProductMapping;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$134 implements Function {
    /**
     * This is the only captured value, and no PhotoMakeupInternal instance is held. The target
     * therefore works only from the EffectId and the mapping.
     */
    private final EffectId arg$1;

    private PhotoMakeupInternal$$Lambda$134(EffectId effectId) {
        this.arg$1 = effectId;
    }

    public static Function lambdaFactory$(EffectId effectId) {
        return new PhotoMakeupInternal$$Lambda$134(effectId);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return PhotoMakeupInternal.lambda$queryMappingsWithEffectIdOf$8(this.arg$1, (ProductMapping) obj);
    }
}
