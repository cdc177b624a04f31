/*
 * Parsed product-mask reply: each entry names a product GUID, its last-modified time and a mask
 * listing item GUIDs. The defaults set by the constructors and initializers stay in place when the
 * JSON omits a key: empty lists, "", -1 and a fresh empty ItemMask. So a product without a mask
 * still yields an empty item list rather than a null mask.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collections;
import java.util.List;

public final class ProductMaskByGuidsResponse extends GsonBaseResponse {

    private final List<ProductMask> products = Collections.emptyList();

    public List<ProductMask> getProducts() {
        return products;
    }

    public static final class ProductMask {

        private final String productGUID;
        private final ItemMask mask;
        private final long lastModified;

        public ProductMask() {
            productGUID = "";
            mask = new ItemMask();
            lastModified = -1;
        }

        public String getProductGUID() {
            return productGUID;
        }

        public ItemMask getMask() {
            return mask;
        }

        public long getLastModified() {
            return lastModified;
        }
    }

    public static final class ItemMask {

        private final List<String> itemGuids = Collections.emptyList();

        public List<String> getItemGuids() {
            return itemGuids;
        }

    }

}
