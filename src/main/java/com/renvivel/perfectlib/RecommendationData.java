package com.renvivel.perfectlib;

/**
 * The input of one recommendation; each RecommendationType takes its own kind.
 */
public interface RecommendationData {
}
