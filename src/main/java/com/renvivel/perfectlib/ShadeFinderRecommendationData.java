/*
 * Packages the shade finder input and the delta-E thresholds as a RecommendationData. A null for
 * either one is rejected at construction with a message naming the missing argument.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;

public final class ShadeFinderRecommendationData implements RecommendationData {

    /* package */ final ShadeFinderData shadeFinderData;
    /* package */ final ShadeFinderDeltaE shadeFinderDeltaE;

    public ShadeFinderRecommendationData(ShadeFinderData shadeFinderData, ShadeFinderDeltaE shadeFinderDeltaE) {
        this.shadeFinderData = Objects.requireNonNull(shadeFinderData, "shadeFinderData can't be null");
        this.shadeFinderDeltaE = Objects.requireNonNull(shadeFinderDeltaE, "shadeFinderDeltaE can't be null");
    }

}
