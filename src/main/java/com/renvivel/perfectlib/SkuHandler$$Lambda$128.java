/*
 * Stateless BiConsumer that casts its first argument to HashMap and its second to ProductMapping,
 * then hands both to SkuHandler.putMappingByShadetId. It has the same shape as Lambda$127 and
 * differs only in the method it calls.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.mcsdk.ProductMapping;
import com.renvivel.thirdparty.io.reactivex.functions.BiConsumer;

import java.util.HashMap;

final /* synthetic */ class SkuHandler$$Lambda$128 implements BiConsumer {
    private static final SkuHandler$$Lambda$128 instance = new SkuHandler$$Lambda$128();

    private SkuHandler$$Lambda$128() {
    }

    public static BiConsumer create() {
        return instance;
    }

    @Override
    public void accept(Object obj, Object obj2) throws Exception {
        SkuHandler.putMappingByShadetId((HashMap) obj, (ProductMapping) obj2);
    }
}
