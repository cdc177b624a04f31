/*
 * Immutable lip-liner settings: a builder gathers the type and five shape values plus a list of
 * colour layers, and the constructor copies that list into an immutable list, so the payload keeps
 * its own snapshot. Each Setting likewise copies its colour list when it is constructed. Of a
 * Setting's fields, only the sub-palette id can be read through a getter.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The lip liner's type, shape and colour settings.
 */
public final class LipLinerPayload {
    public final int type;
    public final int thickness;
    public final int smoothness;
    public final int widthEnlarge;
    public final int upperEnlarge;
    public final int lowerEnlarge;
    private final List<Setting> settings;

    private LipLinerPayload(Builder builder) {
        this.type = builder.type;
        this.thickness = builder.thickness;
        this.smoothness = builder.smoothness;
        this.widthEnlarge = builder.widthEnlarge;
        this.upperEnlarge = builder.upperEnlarge;
        this.lowerEnlarge = builder.lowerEnlarge;
        // copyOf takes a snapshot, so changes to the builder's list after build do not reach this
        // payload; a null list or a null element makes copyOf throw NullPointerException.
        this.settings = ImmutableList.copyOf(builder.settings);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns the immutable copy, so callers cannot add, remove or replace layers.
     */
    public List<Setting> getSettings() {
        return settings;
    }

    /**
     * One colour layer: the pattern, the palette and its sub-palette, and the colours.
     */
    public static final class Setting {
        private final String patternId;
        private final String paletteId;
        private final String subPaletteId;
        private final List<YMKPrimitiveData.MakeupColor> colors;

        public Setting(String patternId, String paletteId, String subPaletteId, List<YMKPrimitiveData.MakeupColor> colors) {
            this.patternId = patternId;
            this.paletteId = paletteId;
            this.subPaletteId = subPaletteId;
            // The colours are copied here, so later changes to the caller's list do not alter this
            // layer.
            this.colors = ImmutableList.copyOf(colors);
        }

        public String getSubPaletteId() {
            return subPaletteId;
        }
    }

    public static final class Builder {
        private int type;
        private int thickness;
        private int smoothness;
        private int widthEnlarge;
        private int upperEnlarge;
        private int lowerEnlarge;
        /**
         * Defaults to an empty immutable list, so a payload built without settings has no layers
         * rather than null.
         */
        private List<Setting> settings = ImmutableList.of();

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public Builder smoothness(int smoothness) {
            this.smoothness = smoothness;
            return this;
        }

        public Builder widthEnlarge(int widthEnlarge) {
            this.widthEnlarge = widthEnlarge;
            return this;
        }

        public Builder upperEnlarge(int upperEnlarge) {
            this.upperEnlarge = upperEnlarge;
            return this;
        }

        public Builder lowerEnlarge(int lowerEnlarge) {
            this.lowerEnlarge = lowerEnlarge;
            return this;
        }

        /**
         * The list is stored by reference and copied only at build time, so edits made to it
         * between this call and build are included.
         */
        public Builder settings(List<Setting> settings) {
            this.settings = settings;
            return this;
        }

        public LipLinerPayload build() {
            return new LipLinerPayload(this);
        }
    }
}
