/*
 * Provides one shared Guava-style Function with no fields that maps a SkuRecord through
 * SkuHandler.access$55700.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.thirdparty.com.google.common.base.Function;

final class SkuHandler$$Lambda$164 implements Function {
    /**
     * Built once when the class initialises, so getInstance hands out this same object on every
     * call.
     */
    private static final SkuHandler$$Lambda$164 instance = new SkuHandler$$Lambda$164();

    private SkuHandler$$Lambda$164() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override // com.renvivel.thirdparty.com.google.common.base.Function
    public Object apply(Object obj) {
        return SkuHandler.access$55700((SkuRecord) obj);
    }
}
