package com.renvivel.perfectlib;

/**
 * One SKU item of a SKU set, named by the ids the app knows (mapped ids in mapping mode).
 */
public final class SkuSetItemInfo {

    private final String productGuid;
    private final String skuGuid;

    SkuSetItemInfo(final String productGuid, final String skuGuid) {
        this.productGuid = productGuid;
        this.skuGuid = skuGuid;
    }

    public String getProductGuid() {
        return productGuid;
    }

    public String getSkuGuid() {
        return skuGuid;
    }
}
