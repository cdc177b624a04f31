/*
 * Predicate that casts each input to String and returns SkuHandler.containsMappingKey for the
 * captured Map and that string. The Map is held by reference, so entries added later are seen.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

import java.util.Map;

final /* synthetic */ class SkuHandler$$Lambda$125 implements Predicate {
    private final Map map;

    private SkuHandler$$Lambda$125(Map map) {
        this.map = map;
    }

    public static Predicate create(Map map) {
        return new SkuHandler$$Lambda$125(map);
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return SkuHandler.containsMappingKey(this.map, (String) obj);
    }
}
