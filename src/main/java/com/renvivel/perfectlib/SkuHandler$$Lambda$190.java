package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuMetadata;
import com.renvivel.thirdparty.com.google.common.base.Predicate;

/**
 * Stateless Predicate over SkuMetadata whose answer comes entirely from SkuHandler.access$49900.
 * Since it holds no fields, every lambdaFactory$ call returns the same shared instance.
 */
final class SkuHandler$$Lambda$190 implements Predicate {
    private static final SkuHandler$$Lambda$190 instance = new SkuHandler$$Lambda$190();

    private SkuHandler$$Lambda$190() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean apply(Object obj) {
        return SkuHandler.access$49900((SkuMetadata) obj);
    }
}
