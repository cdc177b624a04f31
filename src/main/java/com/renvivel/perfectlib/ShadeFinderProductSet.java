/*
 * Groups a best-match product with up to four alternatives: warmer, cooler, lighter and darker.
 * The set is assembled by a package-only builder. The best match is required when the builder is
 * created. Each alternative is optional and stays null if its setter is never called, so the four
 * direction getters may return null.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;

public final class ShadeFinderProductSet {

    private final ShadeFinderProduct bestMatch;
    private final ShadeFinderProduct warmer;
    private final ShadeFinderProduct cooler;
    private final ShadeFinderProduct lighter;
    private final ShadeFinderProduct darker;

    /**
     * Fields are copied when build is called, so later calls on the same builder don't change a
     * set that was already built.
     */
    private ShadeFinderProductSet(Builder builder) {
        bestMatch = builder.bestMatch;
        warmer = builder.warmer;
        cooler = builder.cooler;
        lighter = builder.lighter;
        darker = builder.darker;
    }

    public ShadeFinderProduct getBestMatch() {
        return bestMatch;
    }

    public ShadeFinderProduct getWarmer() {
        return warmer;
    }

    public ShadeFinderProduct getCooler() {
        return cooler;
    }

    public ShadeFinderProduct getLighter() {
        return lighter;
    }

    public ShadeFinderProduct getDarker() {
        return darker;
    }

    /* package */ static final class Builder {

        private final ShadeFinderProduct bestMatch;
        private ShadeFinderProduct warmer;
        private ShadeFinderProduct cooler;
        private ShadeFinderProduct lighter;
        private ShadeFinderProduct darker;

        /**
         * The best match is required up front, so every set has one; passing null throws.
         */
        Builder(ShadeFinderProduct bestMatch) {
            this.bestMatch = Objects.requireNonNull(bestMatch);
        }

        /**
         * These setters accept null and can be called again to overwrite; the last value wins.
         */
        Builder warmer(ShadeFinderProduct warmer) {
            this.warmer = warmer;
            return this;
        }

        Builder cooler(ShadeFinderProduct cooler) {
            this.cooler = cooler;
            return this;
        }

        Builder lighter(ShadeFinderProduct lighter) {
            this.lighter = lighter;
            return this;
        }

        Builder darker(ShadeFinderProduct darker) {
            this.darker = darker;
            return this;
        }

        ShadeFinderProductSet build() {
            return new ShadeFinderProductSet(this);
        }
    }
}
