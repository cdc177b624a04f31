/*
 * Immutable value for one SkuSetItem row, built through its Builder. Its fields are
 * package-private, so SkuSetItemDao reads them directly when writing the row.
 */
package com.renvivel.perfectlib.ph.database.ymk.skuset;

import com.renvivel.common.java7.Objects;

/**
 * One row of the SkuSetItem table: a sku item that belongs to the set.
 */
public final class SkuSetItemRecord {

    final String skuSetId;
    final String skuGuid;
    final String itemGuid;
    final String extra;

    private SkuSetItemRecord(final Builder builder) {
        skuSetId = builder.skuSetId;
        skuGuid = builder.skuGuid;
        itemGuid = builder.itemGuid;
        extra = builder.extra;
    }

    /**
     * A sku item's palette has the item's guid.
     */
    public String getPaletteGuid() {
        return itemGuid;
    }

    public static final class Builder {
        private final String skuSetId;
        /**
         * Fields that are never set default to "" rather than null. The setters store whatever
         * they are given, including null.
         */
        private String skuGuid = "";
        private String itemGuid = "";
        private String extra = "";

        public Builder(final String skuSetId) {
            // Only the set id is required: a null id throws a NullPointerException with this
            // message.
            this.skuSetId = Objects.requireNonNull(skuSetId, "skuSetId can't be null");
        }

        public Builder setSkuGuid(final String skuGuid) {
            this.skuGuid = skuGuid;
            return this;
        }

        public Builder setItemGuid(final String itemGuid) {
            this.itemGuid = itemGuid;
            return this;
        }

        public Builder setExtra(final String extra) {
            this.extra = extra;
            return this;
        }

        public SkuSetItemRecord build() {
            return new SkuSetItemRecord(this);
        }
    }
}
