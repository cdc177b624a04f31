/*
 * Function that casts each input to String and returns SkuHandler.getMappingForKey for the
 * captured Map and that key. Lambda$125 takes the same Map argument and the same kind of key.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.Map;

final /* synthetic */ class SkuHandler$$Lambda$126 implements Function {
    private final Map map;

    private SkuHandler$$Lambda$126(Map map) {
        this.map = map;
    }

    public static Function create(Map map) {
        return new SkuHandler$$Lambda$126(map);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return SkuHandler.getMappingForKey(this.map, (String) obj);
    }
}
