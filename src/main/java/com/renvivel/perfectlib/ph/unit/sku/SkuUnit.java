package com.renvivel.perfectlib.ph.unit.sku;

/**
 * The SKU a downloaded template is stored under; DEFAULT for templates of no one SKU, as looks.
 */
public enum SkuUnit {
    DEFAULT("");

    private final String skuGuid;

    SkuUnit(String skuGuid) {
        this.skuGuid = skuGuid;
    }

    public String get() {
        return skuGuid;
    }
}
