/*
 * ApplyEffectCtrl.SkuIdGetter backed by a Map captured at construction. For each effect, it asks
 * the static lambda$constructor$1 to derive the Ids from that map and the effect.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.util.Map;

final class PhotoMakeupInternal$$Lambda$163 implements ApplyEffectCtrl.SkuIdGetter {
    private final Map arg$1;

    private PhotoMakeupInternal$$Lambda$163(Map map) {
        // Only the reference is stored, so later changes to the map are visible to getSkuIds.
        this.arg$1 = map;
    }

    public static ApplyEffectCtrl.SkuIdGetter lambdaFactory$(Map map) {
        return new PhotoMakeupInternal$$Lambda$163(map);
    }

    @Override
    public ApplyEffectCtrl.SkuIdGetter.Ids getSkuIds(YMKPrimitiveData.Effect effect) {
        return PhotoMakeupInternal.lambda$constructor$1(this.arg$1, effect);
    }
}
