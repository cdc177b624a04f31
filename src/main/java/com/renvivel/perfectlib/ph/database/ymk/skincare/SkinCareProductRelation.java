/*
 * Immutable pair linking a product id to a referenced id, built through a Builder. Both Builder
 * fields start null and the constructor requires them non-null, so build() throws if either id was
 * never set. SkinCareProductRelationDao stores and reads these pairs.
 */
package com.renvivel.perfectlib.ph.database.ymk.skincare;

import com.renvivel.common.java7.Objects;

public final class SkinCareProductRelation {
    public final String productId;
    public final String referencedId;

    private SkinCareProductRelation(Builder builder) {
        this.productId = Objects.requireNonNull(builder.productId);
        this.referencedId = Objects.requireNonNull(builder.referencedId);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private String productId;
        private String referencedId;

        private Builder() {
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setReferencedId(String referencedId) {
            this.referencedId = referencedId;
            return this;
        }

        public SkinCareProductRelation build() {
            return new SkinCareProductRelation(this);
        }
    }
}
