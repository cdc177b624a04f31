/*
 * Immutable blush settings gathered by a builder: each setter stores one value and returns the
 * builder for chaining, and build copies all four values into the final fields of a new payload.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.perfectlib.jniproxy.VN_BlushType;

/**
 * The blush's texture and shimmer.
 */
public final class BlushPayload {
    public final VN_BlushType blushType;
    public final int glowIntensity;
    public final int shimmerColor;
    public final float shimmerDensity;

    private BlushPayload(Builder builder) {
        this.blushType = builder.blushType;
        this.glowIntensity = builder.glowIntensity;
        this.shimmerColor = builder.shimmerColor;
        this.shimmerDensity = builder.shimmerDensity;
    }

    public static final class Builder {
        /**
         * The type defaults to matte when never set, and the other three fields default to zero.
         */
        private VN_BlushType blushType = VN_BlushType.VN_BLUSH_MATTE;
        private int glowIntensity;
        private int shimmerColor;
        private float shimmerDensity;

        public Builder blushType(VN_BlushType blushType) {
            this.blushType = blushType;
            return this;
        }

        public Builder glowIntensity(int glowIntensity) {
            this.glowIntensity = glowIntensity;
            return this;
        }

        public Builder shimmerColor(int shimmerColor) {
            this.shimmerColor = shimmerColor;
            return this;
        }

        public Builder shimmerDensity(float shimmerDensity) {
            this.shimmerDensity = shimmerDensity;
            return this;
        }

        /**
         * Each call makes a new payload from the builder's current values, so one builder can
         * produce several payloads, and later setter calls leave payloads already built unchanged.
         */
        public BlushPayload build() {
            return new BlushPayload(this);
        }
    }
}
