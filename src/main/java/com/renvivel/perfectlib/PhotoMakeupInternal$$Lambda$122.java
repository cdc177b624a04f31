/*
 * Maps each ProductMapping in a reactive stream through
 * PhotoMakeupInternal.buildEffectIdForMapping, pairing it with the EffectId captured at creation.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.ProductMapping;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

final /* synthetic */ class PhotoMakeupInternal$$Lambda$122 implements Function {
    private final EffectId effectId;

    private PhotoMakeupInternal$$Lambda$122(EffectId effectId) {
        this.effectId = effectId;
    }

    public static Function create(EffectId effectId) {
        return new PhotoMakeupInternal$$Lambda$122(effectId);
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The same captured EffectId is paired with every mapping. A non-ProductMapping item
        // throws ClassCastException.
        return PhotoMakeupInternal.buildEffectIdForMapping(this.effectId, (ProductMapping) obj);
    }
}
