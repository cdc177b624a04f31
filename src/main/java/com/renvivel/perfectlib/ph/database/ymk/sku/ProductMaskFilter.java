/*
 * Guava-style predicate over TemplateModel.Item, created with ofGuid. It keeps a fixed product
 * guid and, on each apply call, passes the comparison to
 * SkuItem.Details.Content.ProductMaskDetailRef.itemGuidMatch.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.perfectlib.ph.template.TemplateModel;
import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class ProductMaskFilter implements Predicate<TemplateModel.Item> {

    public static Predicate<TemplateModel.Item> ofGuid(String productGuid) {
        return new ProductMaskFilter(productGuid);
    }

    private final String productGuid;

    private ProductMaskFilter(String productGuid) {
        this.productGuid = productGuid;
    }

    @Override
    public boolean apply(TemplateModel.Item input) {
        return SkuItem.Details.Content.ProductMaskDetailRef.itemGuidMatch(this.productGuid, input);
    }
}
