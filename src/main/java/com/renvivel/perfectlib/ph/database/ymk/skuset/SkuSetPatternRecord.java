/*
 * Immutable value for one SkuSetSupportedPattern row, built through its Builder. Its fields are
 * package-private for SkuSetPatternDao. Metadata and ColorReference are filled by Gson from the
 * stored JSON, so their field defaults hold for any key that JSON lacks.
 */
package com.renvivel.perfectlib.ph.database.ymk.skuset;

import com.renvivel.common.java7.Objects;

import java.util.Collections;
import java.util.List;

/**
 * One row of the SkuSetSupportedPattern table: a pattern the set supports, with the palettes
 * (color references) it takes. The metadata is stored as JSON.
 */
public final class SkuSetPatternRecord {

    final String skuSetId;
    final String patternGuid;
    final Metadata metadata;

    private SkuSetPatternRecord(final Builder builder) {
        skuSetId = builder.skuSetId;
        patternGuid = builder.patternGuid;
        metadata = builder.metadata;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static final class Metadata {
        public String thumbnail = "";
        /**
         * The default is the immutable empty list; Gson replaces it with its own list only when
         * the JSON has the key.
         */
        public List<ColorReference> colorReferences = Collections.emptyList();
        public String ombreRange = "";
        public String ombreLineOffset = "";
    }

    /**
     * A palette of the pattern and the sku item that gives it.
     */
    public static final class ColorReference {
        public final String paletteGuid;
        private final String skuItemGuid;

        /**
         * Gson calls this no-argument constructor and then sets the final fields by reflection, so
         * a key missing from the JSON leaves its field as "".
         */
        ColorReference() {
            paletteGuid = "";
            skuItemGuid = "";
        }

        public String getSkuItemGuid() {
            return skuItemGuid;
        }
    }

    public static final class Builder {
        private final String skuSetId;
        private String patternGuid = "";
        /**
         * A record built without setMetadata gets an empty Metadata. setMetadata does not check
         * for null.
         */
        private Metadata metadata = new Metadata();

        public Builder(final String skuSetId) {
            // A null set id throws a NullPointerException with this message.
            this.skuSetId = Objects.requireNonNull(skuSetId, "skuSetId can't be null");
        }

        public Builder setPatternGuid(final String patternGuid) {
            this.patternGuid = patternGuid;
            return this;
        }

        public Builder setMetadata(final Metadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public SkuSetPatternRecord build() {
            return new SkuSetPatternRecord(this);
        }
    }
}
