/*
 * Parsed reply of the product-by-SKU lookup: a list of products, each pairing a SKU GUID with its
 * product GUID and a last-modified time.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.List;

public final class ProductGuidBySkuGuidResponse extends GsonBaseResponse {

    private final List<Product> products = Collections.emptyList();

    public List<Product> getProducts() {
        return products;
    }

    public static final class Product {

        /**
         * Starts as null, not "", so getProductGUID returns null when the reply omits productGUID;
         * skuGUID instead defaults to "".
         */
        private final String productGUID = null;
        private final String skuGUID;
        private final long productLastModified;

        public Product() {
            skuGUID = "";
            // -1 stays in place if the reply omits productLastModified.
            productLastModified = -1;
        }

        public String getProductGUID() {
            return productGUID;
        }

        public String getSkuGUID() {
            return skuGUID;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper("GetProductGuidBySkuGuidResponse$Product")
                    .add("productGUID", productGUID)
                    .add("skuGUID", skuGUID)
                    .add("productLastModified", productLastModified)
                    .toString();
        }
    }
}
