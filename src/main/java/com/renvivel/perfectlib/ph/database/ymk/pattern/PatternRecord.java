/*
 * Holds the value types read from the pattern tables. ColoringSection names a hair section by its
 * stored text, and PatternInfo carries one PatternPaletteInfo row as eight ints in the order
 * PatternDao reads them.
 */
package com.renvivel.perfectlib.ph.database.ymk.pattern;

/**
 * What the pattern tables hold about a pattern.
 */
public final class PatternRecord {

    private PatternRecord() {
    }

    /**
     * Which part of the hair a dye pattern colors first.
     */
    public enum ColoringSection {
        /**
         * This is the only constant; getValue gives the text "top" for it.
         */
        TOP("top");

        private final String value;

        ColoringSection(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One row of PatternPaletteInfo: how a palette is rendered in a pattern.
     */
    public static final class PatternInfo {

        /**
         * The values of a row that sets none, as the column defaults give them.
         */
        static final PatternInfo DEFAULT = new PatternInfo(0, 0, 0, 0, 0, 0, 0, 0);

        /**
         * All eight fields are final and set once, so any PatternInfo, DEFAULT included, can be
         * shared.
         */
        private final int colorLevel;
        private final int shimmerIntensity;
        private final int shimmerRed;
        private final int shimmerGreen;
        private final int shimmerBlue;
        private final int secondaryLevel;
        private final int defaultThickness;
        private final int defaultSmoothness;

        /**
         * Package-private, so only code in this package, such as PatternDao, creates rows. The
         * arguments are positional ints in field order, so a caller that reorders them mixes up
         * values without a compile error.
         */
        PatternInfo(int colorLevel, int shimmerIntensity, int shimmerRed, int shimmerGreen, int shimmerBlue, int secondaryLevel,
                    int defaultThickness, int defaultSmoothness) {
            this.colorLevel = colorLevel;
            this.shimmerIntensity = shimmerIntensity;
            this.shimmerRed = shimmerRed;
            this.shimmerGreen = shimmerGreen;
            this.shimmerBlue = shimmerBlue;
            this.secondaryLevel = secondaryLevel;
            this.defaultThickness = defaultThickness;
            this.defaultSmoothness = defaultSmoothness;
        }

        public int getColorLevel() {
            return colorLevel;
        }

        public int getShimmerIntensity() {
            return shimmerIntensity;
        }

        /**
         * Red, green and blue of the shimmer color, each read from its own column.
         */
        public int getShimmerRed() {
            return shimmerRed;
        }

        public int getShimmerGreen() {
            return shimmerGreen;
        }

        public int getShimmerBlue() {
            return shimmerBlue;
        }

        public int getSecondaryLevel() {
            return secondaryLevel;
        }

        public int getDefaultThickness() {
            return defaultThickness;
        }

        public int getDefaultSmoothness() {
            return defaultSmoothness;
        }
    }
}
