package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.skincare;

import com.renvivel.perfectlib.ph.database.ymk.skincare.SkinCareProduct2;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collections;
import java.util.List;

/**
 * The skin care products asked for by id. The list's key is productIds although it holds the
 * products.
 */
public final class SkincareListResult extends GsonBaseResponse {

    public final List<SkincareResult> productIds = Collections.emptyList();

    public static final class SkincareResult {
        public final String productId;
        public final long lastModified;
        /**
         * Stored as JSON in the product table and read back as ProductInfo2.
         */
        public final SkinCareProduct2.ProductInfo2 payload;
        private final List<String> relatedProductIds = Collections.emptyList();

        SkincareResult() {
            productId = "";
            lastModified = -1L;
            payload = new SkinCareProduct2.ProductInfo2();
        }

        public List<String> relatedProductIds() {
            return relatedProductIds != null ? relatedProductIds : Collections.<String>emptyList();
        }

        public String getThumbnailUrl() {
            return payload != null ? payload.imageUrl : "";
        }
    }
}
