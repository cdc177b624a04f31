/*
 * Immutable SKU record that is turned into ContentValues for the Sku table. It is made either
 * through a Builder or from a SkuRecord. The Builder defaults to -1 for ids and dates, empty
 * strings for text, and 0 for both flags. The SkuRecord path serializes the record's info and
 * extraInfo objects to JSON strings. toContentValues writes fields under column names that differ
 * from the field names. No field is validated, so DEFAULT, with an empty SKU guid, builds without
 * error.
 */
package com.renvivel.perfectlib.ph.database.ymk.sku;

import android.content.ContentValues;

import com.renvivel.common.gson.GsonHelper;

public final class Sku {

    private static String tableName = "Sku";
    /**
     * Built with every Builder default apart from the guid: skuId -1, empty strings for the text
     * fields, and 0 for isDefault and isDeleted.
     */
    public static final Sku DEFAULT = Sku.builder().setSkuGuid("").build();
    private final long skuId;
    private final String type;
    private final String subType;
    private final String skuName;
    private final String skuLongName;
    private final String skuGuid;
    private final String vendor;
    private final long startDate;
    private final long endDate;
    private final long lastModified;
    private final long customerId;

    private final String productId;

    /**
     * JSON text, either as passed to setInfo or as produced by Gson from SkuRecord.info.
     */
    private final String info;
    private final String extraInfo;
    /**
     * Holds 0 or 1. The Builder default, its setters and the SkuRecord constructor store only
     * these two values.
     */
    private final int isDefault;
    private final int isDeleted;
    private final String hidden;

    private Sku(Builder builder) {
        this.skuId = builder.skuId;
        this.type = builder.type;
        this.subType = builder.subType;
        this.skuName = builder.skuName;
        this.skuLongName = builder.skuLongName;
        this.skuGuid = builder.skuGuid;
        this.vendor = builder.vendor;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.lastModified = builder.lastModified;
        this.customerId = builder.customerId;
        this.productId = builder.productId;
        this.info = builder.info;
        this.extraInfo = builder.extraInfo;
        this.isDefault = builder.isDefault;
        this.isDeleted = builder.isDeleted;
        this.hidden = builder.hidden;
    }

    /**
     * Copies a parsed SkuRecord. isDefault is always 0 on this path, and isDeleted becomes 1 when
     * record.hide is true and 0 otherwise.
     */
    public Sku(final SkuRecord record) {
        this.skuId = record.skuId;
        this.type = record.type;
        this.subType = record.subType;
        this.skuName = record.skuName;
        this.skuLongName = record.skuLongName;
        this.skuGuid = record.skuGUID;
        this.vendor = record.vendor;
        this.startDate = record.startDate;
        this.endDate = record.endDate;
        this.lastModified = record.lastModified;
        this.customerId = record.customerId;
        this.productId = record.productId;
        // GSON_NO_EMPTY_STRING serializes the nested info and extraInfo objects into the strings
        // that toContentValues writes to the info and extraInfo columns.
        this.info = GsonHelper.GSON_NO_EMPTY_STRING.toJson(record.info);
        this.extraInfo = GsonHelper.GSON_NO_EMPTY_STRING.toJson(record.extraInfo);
        this.isDefault = 0;
        this.isDeleted = record.hide ? 1 : 0;
        this.hidden = record.hidden;
    }

    public long getSkuId() {
        return skuId;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSkuLongName() {
        return skuLongName;
    }

    public String getSkuGuid() {
        return skuGuid;
    }

    public String getVendor() {
        return vendor;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getInfo() {
        return info;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Column names differ from field names. skuName goes to name, skuLongName to longName, type to
     * featureType and subType to featureSubtype.
     */
    public ContentValues toContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("skuId", skuId);
        cv.put("skuGuid", skuGuid);
        cv.put("name", skuName);
        cv.put("longName", skuLongName);
        cv.put("isDefault", isDefault);
        cv.put("vendor", vendor);
        cv.put("startDate", startDate);
        cv.put("endDate", endDate);
        cv.put("featureType", type);
        cv.put("featureSubtype", subType);
        cv.put("lastModified", lastModified);
        cv.put("info", info);
        cv.put("customerId", customerId);
        cv.put("isDeleted", isDeleted);
        cv.put("extraInfo", extraInfo);
        cv.put("hidden", hidden);
        return cv;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private static String tag = Builder.class.getSimpleName();

        /**
         * -1 marks an id or time that was never set.
         */
        private long skuId = -1;
        private String type = "";
        private String subType = "";
        private String skuName = "";
        private String skuLongName = "";
        private String skuGuid = "";
        private String vendor = "";
        private long startDate = -1;
        private long endDate = -1;
        private long lastModified = -1;
        private long customerId = -1;
        private String productId = "";

        private String info = "";
        private String extraInfo = "";
        private int isDefault = 0;
        private int isDeleted = 0;
        private String hidden = "";

        private Builder() {
        }

        public Builder setSkuId(long skuId) {
            this.skuId = skuId;
            return this;
        }

        /**
         * Neither this setter nor the other string setters check for null, so a null passed in
         * reaches the Sku and its ContentValues.
         */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setSubType(String subType) {
            this.subType = subType;
            return this;
        }

        public Builder setSkuName(String skuName) {
            this.skuName = skuName;
            return this;
        }

        public Builder setSkuLongName(String skuLongName) {
            this.skuLongName = skuLongName;
            return this;
        }

        public Builder setSkuGuid(String skuGuid) {
            this.skuGuid = skuGuid;
            return this;
        }

        public Builder setVendor(String vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder setStartDate(long startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(long endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder setLastModified(long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public Builder setCustomerId(long customerId) {
            this.customerId = customerId;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setDefault(int isDefault) {
            // Normalizes the flag so that only 1 is kept; any other value, such as 2 or -1,
            // becomes 0.
            this.isDefault = isDefault == 1 ? 1 : 0;
            return this;
        }

        public Builder setDeleted(int isDeleted) {
            // Uses the same rule as setDefault: 1 stays 1, and every other value is stored as 0.
            this.isDeleted = isDeleted == 1 ? 1 : 0;
            return this;
        }

        public Builder setHidden(String hidden) {
            this.hidden = hidden;
            return this;
        }

        public Sku build() {
            return new Sku(this);
        }
    }
}
