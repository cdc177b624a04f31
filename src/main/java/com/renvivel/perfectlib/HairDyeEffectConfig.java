package com.renvivel.perfectlib;

import com.renvivel.common.utility.ValueChecker;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

/**
 * HairDyeEffectConfig is the parameter used to configure the power used to render the
 * hair dye effect.
 *
 * @see EffectConfig
 */
public final class HairDyeEffectConfig {

    /**
     *
     * Get the default configuration
     */
    public static final HairDyeEffectConfig DEFAULT = builder().build();

    private final float coverageRatio;
    private final int blendStrength;

    /**
     * The fields are final, so a built config never changes, and the builder can be reused for
     * another build.
     */
    private HairDyeEffectConfig(Builder builder) {
        this.coverageRatio = builder.coverageRatio;
        this.blendStrength = builder.blendStrength;
    }

    public float getCoverageRatio() {
        return coverageRatio;
    }

    public int getBlendStrength() {
        return blendStrength;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("HairDyeEffectConfig")
                .add("coverageRatio", coverageRatio)
                .add("blendStrength", blendStrength)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private float coverageRatio;
        /**
         * With no setter called, a build gives coverageRatio 0f and blendStrength 40, the values
         * DEFAULT holds.
         */
        private int blendStrength = 40;

        /**
         *
         * @param coverageRatio A scale in [-1f, 1f], default at 0f
         * @return this
         */
        public Builder setCoverageRatio(float coverageRatio) {
            // ValueChecker validates the value against the documented [-1f, 1f] range before it is
            // stored.
            this.coverageRatio = ValueChecker.checkPlusMinus1(coverageRatio, "coverageRatio");
            return this;
        }

        /**
         *
         * @param blendStrength the blend strength as an intensity, default to 40
         * @return this
         */
        public Builder setBlendStrength(int blendStrength) {
            // Checked as an intensity by ValueChecker; only values it accepts are stored.
            this.blendStrength = ValueChecker.checkIntensity(blendStrength, "blendStrength");
            return this;
        }

        public HairDyeEffectConfig build() {
            return new HairDyeEffectConfig(this);
        }
    }
}
