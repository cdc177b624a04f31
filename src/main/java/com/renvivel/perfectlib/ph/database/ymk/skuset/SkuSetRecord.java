/*
 * Immutable value for one SkuSet row, built through its Builder. SkuSetDao writes every field to
 * its own column and rebuilds records from those columns. The fields are package-private, so the
 * DAO also reads customerId, makeupVersion and metadata, which have no getters. Metadata is never
 * null, because the Builder both defaults and checks it.
 */
package com.renvivel.perfectlib.ph.database.ymk.skuset;

import com.renvivel.common.java7.Objects;

/**
 * One row of the SkuSet table. The metadata is stored as JSON.
 */
public final class SkuSetRecord {

    final String skuSetId;
    final String type;
    final String vendor;
    final String customerId;
    /**
     * The stored LastModified value, which is 0 when the builder never set it.
     */
    final long lastModified;
    final String makeupVersion;
    final Metadata metadata;
    final boolean isDeleted;

    private SkuSetRecord(final Builder builder) {
        skuSetId = builder.skuSetId;
        type = builder.type;
        vendor = builder.vendor;
        customerId = builder.customerId;
        lastModified = builder.lastModified;
        makeupVersion = builder.makeupVersion;
        metadata = builder.metadata;
        isDeleted = builder.isDeleted;
    }

    public String getGuid() {
        return skuSetId;
    }

    public String getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Never throws for a null metadata, because the Builder guarantees one.
     */
    public String getName() {
        return metadata.name;
    }

    /**
     * The set's display data, kept in the Metadata column.
     */
    public static final class Metadata {
        /**
         * Gson builds this through its no-argument constructor, so a key missing from the stored
         * JSON keeps its "" default.
         */
        public String name = "";
        public String thumbnail = "";
        public String shoppingUrl = "";
    }

    public static final class Builder {
        private final String skuSetId;
        private String type = "";
        private String vendor = "";
        private String customerId = "";
        /**
         * Defaults to 0, and isDeleted to false, when their setters are never called.
         */
        private long lastModified;
        private String makeupVersion = "";
        private Metadata metadata = new Metadata();
        private boolean isDeleted;

        public Builder(final String skuSetId) {
            // A null set id throws a NullPointerException with this message. Apart from
            // setMetadata, the setters accept null.
            this.skuSetId = Objects.requireNonNull(skuSetId, "skuSetId can't be null");
        }

        public Builder setType(final String type) {
            this.type = type;
            return this;
        }

        public Builder setVendor(final String vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder setCustomerId(final String customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setLastModified(final long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public Builder setMakeupVersion(final String makeupVersion) {
            this.makeupVersion = makeupVersion;
            return this;
        }

        public Builder setMetadata(final Metadata metadata) {
            // Unlike the other setters, this one rejects null, so getName can always read
            // metadata.name.
            this.metadata = Objects.requireNonNull(metadata, "metadata can't be null");
            return this;
        }

        public Builder setDeleted(final boolean isDeleted) {
            this.isDeleted = isDeleted;
            return this;
        }

        public SkuSetRecord build() {
            return new SkuSetRecord(this);
        }
    }
}
