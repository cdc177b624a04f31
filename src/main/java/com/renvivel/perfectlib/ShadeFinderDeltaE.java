/*
 * Holds the two delta-E thresholds used by the shade finder: one for the best match and one for
 * neighbors. Each is 3.0 unless set through the builder. Every setter rejects negative values, and
 * build copies the current values into an immutable instance.
 */
package com.renvivel.perfectlib;

import com.renvivel.thirdparty.com.google.common.base.Preconditions;

public final class ShadeFinderDeltaE {

    public static final float DEFAULT_BEST_MATCH_DELTA_E = 3.0F;
    public static final float DEFAULT_NEIGHBOR_DELTA_E = 3.0F;

    /* package */ final float bestMatchDeltaE;
    /* package */ final float neighborDeltaE;

    private ShadeFinderDeltaE(Builder builder) {
        bestMatchDeltaE = builder.bestMatchDeltaE;
        neighborDeltaE = builder.neighborDeltaE;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static final class Builder {
        private float bestMatchDeltaE = DEFAULT_BEST_MATCH_DELTA_E;
        private float neighborDeltaE = DEFAULT_NEIGHBOR_DELTA_E;

        private Builder() {
        }

        public Builder bestMatch(float bestMatch) {
            // Writing the check as !(x < 0) lets 0 and NaN through, since any comparison with NaN
            // is false.
            Preconditions.checkArgument(!(bestMatch < 0.0F), "bestMatch < 0");
            this.bestMatchDeltaE = bestMatch;
            return this;
        }

        public Builder neighbor(float neighbor) {
            Preconditions.checkArgument(!(neighbor < 0.0F), "neighbor < 0");
            this.neighborDeltaE = neighbor;
            return this;
        }

        public ShadeFinderDeltaE build() {
            return new ShadeFinderDeltaE(this);
        }
    }
}
