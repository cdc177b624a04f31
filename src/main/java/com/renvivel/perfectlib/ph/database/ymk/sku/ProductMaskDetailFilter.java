/*
 * Guava-style predicate that accepts a TemplateModel.Entry when it matches a fixed product guid;
 * instances are created with ofGuid. On each apply call, the match rule in
 * SkuItem.Details.Content.ProductMaskDetailRef.productGuidMatch receives the stored guid and the
 * entry.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import com.renvivel.perfectlib.ph.template.TemplateModel;
import com.renvivel.thirdparty.com.google.common.base.Predicate;

final class ProductMaskDetailFilter implements Predicate<TemplateModel.Entry> {

    public static Predicate<TemplateModel.Entry> ofGuid(String productGuid) {
        return new ProductMaskDetailFilter(productGuid);
    }

    private final String productGuid;

    private ProductMaskDetailFilter(String productGuid) {
        this.productGuid = productGuid;
    }

    @Override
    public boolean apply(TemplateModel.Entry input) {
        return SkuItem.Details.Content.ProductMaskDetailRef.productGuidMatch(this.productGuid, input);
    }
}
