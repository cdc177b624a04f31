/*
 * Stateless BiConsumer that casts its first argument to HashMap and its second to ProductMapping,
 * then passes both to SkuHandler.putMappingBySku. This shape accumulates ProductMapping items into
 * a HashMap, and create shares one instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.ProductMapping;
import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.HashMap;

final /* synthetic */ class SkuHandler$$Lambda$127 implements BiConsumer {
    private static final SkuHandler$$Lambda$127 instance = new SkuHandler$$Lambda$127();

    private SkuHandler$$Lambda$127() {
    }

    public static BiConsumer create() {
        return instance;
    }

    @Override
    public void accept(Object obj, Object obj2) throws Exception {
        SkuHandler.putMappingBySku((HashMap) obj, (ProductMapping) obj2);
    }
}
