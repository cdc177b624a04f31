/*
 * Predicate that keeps one guid string and, for each input cast to ProductMapping, returns
 * SkuHandler.matchesSkuGuid(guid, mapping). A non-ProductMapping input throws ClassCastException
 * instead of returning false.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.ProductMapping;
import com.renvivel.thirdparty.io.reactivex.functions.Predicate;

final /* synthetic */ class SkuHandler$$Lambda$129 implements Predicate {
    private final String guid;

    private SkuHandler$$Lambda$129(String str) {
        this.guid = str;
    }

    public static Predicate create(String str) {
        return new SkuHandler$$Lambda$129(str);
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return SkuHandler.matchesSkuGuid(this.guid, (ProductMapping) obj);
    }
}
