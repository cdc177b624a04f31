/*
 * Holds an immutable choice of what to apply, made only through Builder. builder() starts from
 * empty GUIDs and no parameter, while builder(setting) starts from every field of an existing
 * setting, so that one part such as the palette can be changed. build hands the builder to the
 * private constructor, which reads its seven fields once, so later builder changes don't reach a
 * setting that is already built.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

/**
 * What to apply: a product (its SKU, or a SKU set) with one of its SKU items (palette) and
 * patterns.
 */
public final class VtoSetting {
    /**
     * Extra settings of an effect, such as which earring.
     */
    public interface Parameter {
    }

    /**
     * Package-private, so code in this package reads them directly; a GUID that was never set is
     * the builder's empty string, not null, unless a setter was given null.
     */
    final String productGuid;
    final String skuGuid;
    final String skuSetGuid;
    final String paletteGuid;
    final String patternGuid;
    final String wearingStyleGuid;
    final Parameter parameter;

    /**
     * Reachable only through Builder.build, so each setting holds whatever the builder held at
     * that moment.
     */
    private VtoSetting(Builder builder) {
        this.productGuid = builder.productGuid;
        this.skuGuid = builder.skuGuid;
        this.skuSetGuid = builder.skuSetGuid;
        this.paletteGuid = builder.paletteGuid;
        this.patternGuid = builder.patternGuid;
        this.wearingStyleGuid = builder.wearingStyleGuid;
        this.parameter = builder.parameter;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A builder that starts from the given setting.
     */
    public static Builder builder(VtoSetting setting) {
        // Takes all seven fields, so a setting rebuilt from this builder keeps every value that
        // isn't set again; the parameter object is shared with the original setting.
        final Builder builder = new Builder();
        builder.productGuid = setting.productGuid;
        builder.skuGuid = setting.skuGuid;
        builder.skuSetGuid = setting.skuSetGuid;
        builder.paletteGuid = setting.paletteGuid;
        builder.patternGuid = setting.patternGuid;
        builder.wearingStyleGuid = setting.wearingStyleGuid;
        builder.parameter = setting.parameter;
        return builder;
    }

    @Override
    public String toString() {
        // Lists all seven fields under the name VtoSetting; the parameter is shown by its own
        // toString.
        return MoreObjects.toStringHelper("VtoSetting")
                .add("productGuid", productGuid)
                .add("skuGuid", skuGuid)
                .add("skuSetGuid", skuSetGuid)
                .add("paletteGuid", paletteGuid)
                .add("patternGuid", patternGuid)
                .add("wearingStyleGuid", wearingStyleGuid)
                .add("parameter", parameter)
                .toString();
    }

    public static final class Builder {
        /**
         * Empty by default, so a field that is never set reads as "" and the parameter reads as
         * null.
         */
        private String productGuid = "";
        private String skuGuid = "";
        private String skuSetGuid = "";
        private String paletteGuid = "";
        private String patternGuid = "";
        private String wearingStyleGuid = "";
        private Parameter parameter;

        public Builder setProductGuid(String productGuid) {
            this.productGuid = productGuid;
            return this;
        }

        public Builder setSkuGuid(String skuGuid) {
            this.skuGuid = skuGuid;
            return this;
        }

        public Builder setSkuSetGuid(String skuSetGuid) {
            this.skuSetGuid = skuSetGuid;
            return this;
        }

        public Builder setPaletteGuid(String paletteGuid) {
            this.paletteGuid = paletteGuid;
            return this;
        }

        public Builder setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
            return this;
        }

        public Builder setWearingStyleGuid(String wearingStyleGuid) {
            this.wearingStyleGuid = wearingStyleGuid;
            return this;
        }

        public Builder setParameter(Parameter parameter) {
            this.parameter = parameter;
            return this;
        }

        /**
         * A builder may be built from more than once, and each call gives a new setting with the
         * values it holds at that time.
         */
        public VtoSetting build() {
            return new VtoSetting(this);
        }
    }
}
