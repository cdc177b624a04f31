/*
 * Holds one skin-care product row as an immutable id, raw JSON payload and timestamp, built
 * through a Builder that rejects a null id or payload. The payload is not parsed at construction.
 * getInfo turns it into a ProductInfo2 with Gson on the first call and keeps the result, so later
 * calls return that same instance. getInfo is synchronized, so concurrent first calls do not race
 * on the cached value.
 */
package com.renvivel.perfectlib.ph.database.ymk.skincare;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.java7.Objects;

public final class SkinCareProduct2 {

    /**
     * Target type for Gson. The no-argument constructor fills every field with an empty string, so
     * a key missing from the payload leaves that field as "" rather than null.
     */
    public static final class ProductInfo2 {
        public final String productId;
        public final String productType;
        public final String upc;
        public final String productName;
        public final String brandName;
        public final String imageUrl;
        public final String detailUrl;

        public ProductInfo2() {
            productId = "";
            productType =  "";
            upc = "";
            productName = "";
            brandName = "";
            imageUrl = "";
            detailUrl = "";
        }
    }

    public final String productId;
    public final String payload;
    public final long lastModified;
    /**
     * Null until getInfo first parses payload. It is only read and written inside the synchronized
     * getInfo.
     */
    private ProductInfo2 cachedInfo;

    private SkinCareProduct2(Builder builder) {
        // Both Builder fields start null, so calling build() without setting productId or payload
        // throws here.
        this.productId = Objects.requireNonNull(builder.productId);
        this.payload = Objects.requireNonNull(builder.payload);
        this.lastModified = builder.lastModified;
    }

    /**
     * Get the product info deserialized from the payload, parsed once and cached.
     */
    public synchronized ProductInfo2 getInfo() {
        // If the payload is empty, fromJson returns null, so this check stays true and parsing
        // repeats on every call.
        if (cachedInfo == null) {
            cachedInfo = GsonHelper.GSON.fromJson(payload, ProductInfo2.class);
        }
        return cachedInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String productId;
        private String payload;
        /**
         * -1 is stored when setLastModified is never called.
         */
        private long lastModified = -1;

        private Builder() {
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder setLastModified(long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public SkinCareProduct2 build() {
            return new SkinCareProduct2(this);
        }
    }
}
