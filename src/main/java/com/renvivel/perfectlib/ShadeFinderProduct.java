/*
 * Immutable entry that pairs a product and a SKU with the role they play in a shade
 * recommendation. The getters expose only the two guids and the type, and toString prints those
 * three.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

public final class ShadeFinderProduct {

    private final ProductInfo productInfo;
    private final SkuInfo skuInfo;
    private final Type type;

    /* package */ ShadeFinderProduct(ProductInfo productInfo, SkuInfo skuInfo, Type type) {
        // All three parts are required and a null throws here, so the guid getters never
        // dereference null.
        this.productInfo = Objects.requireNonNull(productInfo);
        this.skuInfo = Objects.requireNonNull(skuInfo);
        this.type = Objects.requireNonNull(type);
    }

    public String getProductGuid() {
        return productInfo.getGuid();
    }

    public String getSkuGuid() {
        return skuInfo.getGuid();
    }

    public Type getType() {
        return type;
    }

    /**
     * BEST_MATCH plus four directions measured relative to it.
     */
    public enum Type {
        BEST_MATCH,
        WARMER,
        COOLER,
        LIGHTER,
        DARKER,
        ;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("ShadeFinderProduct")
                .add("ProductGuid", getProductGuid())
                .add("SkuGuid", getSkuGuid())
                .add("Type", getType())
                .toString();
    }
}
