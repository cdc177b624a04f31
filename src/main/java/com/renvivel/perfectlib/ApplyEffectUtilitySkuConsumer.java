/*
 * A reactive Consumer bound to one Sku. For each incoming Sku, it calls
 * ApplyEffectUtility.access$38400 with the bound Sku first and the received one second. Both have
 * the same type, so keep that order.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class ApplyEffectUtilitySkuConsumer implements Consumer {
    private final Sku sku;

    private ApplyEffectUtilitySkuConsumer(final Sku sku) {
        this.sku = sku;
    }

    public static Consumer create(final Sku sku) {
        return new ApplyEffectUtilitySkuConsumer(sku);
    }

    @Override
    public void accept(Object rawInput) throws Exception {
        ApplyEffectUtility.access$38400(sku, (Sku) rawInput);
    }
}
