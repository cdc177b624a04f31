/*
 * Parsed product-mask list: entries with a product GUID and a last-modified time. "" and -1 stay
 * in place when the JSON omits those keys, and the list is empty when the JSON omits products.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collections;
import java.util.List;

public final class ProductMaskListResponse extends GsonBaseResponse {

    private final List<ProductEntry> products = Collections.emptyList();

    public List<ProductEntry> getProducts() {
        return products;
    }

    public static final class ProductEntry {

        private final String productGUID;
        private final long lastModified;

        public ProductEntry() {
            productGUID = "";
            lastModified = -1;
        }

        public String getProductGUID() {
            return productGUID;
        }

        /**
         * Returns -1 when the reply carried no lastModified.
         */
        public long getLastModified() {
            return lastModified;
        }

    }

}
