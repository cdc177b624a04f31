/*
 * A reactive Consumer bound to one Sku that forwards each received Throwable, together with that
 * Sku, to ApplyEffectUtility.access$39600. An input that is not a Throwable fails the cast with
 * ClassCastException before the call.
 */
package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.thirdparty.io.reactivex.functions.Consumer;

final class ApplyEffectUtilitySkuErrorConsumer implements Consumer {
    private final Sku sku;

    private ApplyEffectUtilitySkuErrorConsumer(final Sku sku) {
        this.sku = sku;
    }

    public static Consumer create(final Sku sku) {
        return new ApplyEffectUtilitySkuErrorConsumer(sku);
    }

    @Override
    public void accept(Object rawInput) throws Exception {
        ApplyEffectUtility.access$39600(sku, (Throwable) rawInput);
    }
}
