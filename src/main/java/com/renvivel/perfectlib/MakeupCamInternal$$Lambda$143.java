/*
 * SKU id lookup for ApplyEffectCtrl that resolves each effect by passing it, with a Map captured
 * at creation, to MakeupCamInternal.access$30800.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.makeupcam.camera.ApplyEffectCtrl;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.util.Map;

final class MakeupCamInternal$$Lambda$143 implements ApplyEffectCtrl.SkuIdGetter {
    private final Map map;

    private MakeupCamInternal$$Lambda$143(Map map) {
        // Only the reference is stored, so each lookup sees the map's current contents.
        this.map = map;
    }

    public static ApplyEffectCtrl.SkuIdGetter create(Map map) {
        return new MakeupCamInternal$$Lambda$143(map);
    }

    @Override
    public ApplyEffectCtrl.SkuIdGetter.Ids getSkuIds(YMKPrimitiveData.Effect effect) {
        return MakeupCamInternal.access$30800(this.map, effect);
    }
}
