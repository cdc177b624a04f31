package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;

/**
 * EffectConfig is a set configurations of all type of effects
 */
public final class EffectConfig {

    /**
     *
     * Get the default configurations
     */
    public static final EffectConfig DEFAULT = EffectConfig.builder().setHairDye(HairDyeEffectConfig.builder().build()).build();

    /**
     * Never null; see the check in the constructor.
     */
    private final HairDyeEffectConfig hairDye;

    private EffectConfig(Builder builder) {
        // Cannot fail through the Builder, because both the field default and setHairDye replace
        // null with HairDyeEffectConfig.DEFAULT.
        this.hairDye = Objects.requireNonNull(builder.hairDye);
    }

    /**
     * Get the power to render hair color effect
     * @return the config
     */
    public HairDyeEffectConfig getHairDye() {
        return hairDye;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper("EffectConfig")
                .add("hairDye", hairDye)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * A builder with no setHairDye call builds with coverage 0f and blend strength 40.
         */
        private HairDyeEffectConfig hairDye = HairDyeEffectConfig.DEFAULT;

        /**
         * Set the power to render hair color effect
         * @param hairDye the config, null will be turned to {@link HairDyeEffectConfig#DEFAULT} automatically
         * @return this
         */
        public Builder setHairDye(HairDyeEffectConfig hairDye) {
            this.hairDye = hairDye == null ?  HairDyeEffectConfig.DEFAULT : hairDye;
            return this;
        }

        public EffectConfig build() {
            return new EffectConfig(this);
        }
    }
}
