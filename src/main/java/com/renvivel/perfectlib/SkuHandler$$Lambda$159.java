/*
 * Packages one deferred call to SkuHandler.access$56600 as a Runnable, binding the handler, a Map,
 * a String, a BeautyMode, a SkuRecord and a boolean.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ymk.model.BeautyMode;

import java.util.Map;

final class SkuHandler$$Lambda$159 implements Runnable {
    private final SkuHandler arg$1;
    private final Map arg$2;
    private final String arg$3;
    private final BeautyMode arg$4;
    private final SkuRecord arg$5;
    private final boolean arg$6;

    private SkuHandler$$Lambda$159(SkuHandler skuHandler, Map map, String str, BeautyMode beautyMode, SkuRecord skuRecord, boolean z) {
        this.arg$1 = skuHandler;
        this.arg$2 = map;
        this.arg$3 = str;
        this.arg$4 = beautyMode;
        this.arg$5 = skuRecord;
        this.arg$6 = z;
    }

    /**
     * Only references are stored, so changes made through them to the map or record before run
     * executes are what the routine sees.
     */
    public static Runnable create(SkuHandler skuHandler, Map map, String str, BeautyMode beautyMode, SkuRecord skuRecord, boolean z) {
        return new SkuHandler$$Lambda$159(skuHandler, map, str, beautyMode, skuRecord, z);
    }

    @Override // java.lang.Runnable
    public void run() {
        // Arguments reach access$56600 in the same order they were given to create.
        SkuHandler.access$56600(this.arg$1, this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6);
    }
}
