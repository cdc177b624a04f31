/*
 * A Function with no captured state that maps a List to
 * PanelDataCenter.SkuSetDataCenter.loadSkuSets of that list. Because apply declares no checked
 * exception, any failure escaping loadSkuSets here must be unchecked.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.template.PanelDataCenter;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;

final /* synthetic */ class SkuHandler$$Lambda$39 implements Function {
    private static final SkuHandler$$Lambda$39 instance = new SkuHandler$$Lambda$39();

    private SkuHandler$$Lambda$39() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) {
        return PanelDataCenter.SkuSetDataCenter.loadSkuSets((List) obj);
    }
}
