package com.renvivel.perfectlib;

/**
 * What RecommendationHandler recommends for.
 */
public enum RecommendationType {
    SKIN_CARE
}
