package com.renvivel.perfectlib;

/**
 * The skin tone input of a shade-finder recommendation ({@link ShadeFinderRecommendationData}).
 * No present caller reads anything from it.
 */
public final class ShadeFinderData {
}
