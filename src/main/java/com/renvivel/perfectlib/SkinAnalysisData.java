package com.renvivel.perfectlib;

/**
 * Represents a skin analysis result.
 *
 * <ul>
 * <li>{@link #getFeature()} - Returns a String identifier of the feature.</li>
 * <li>{@link #getScore()} - Returns the score of the corresponding skin feature.</li>
 * </ul>
 */
public final class SkinAnalysisData {

    private final String feature;
    private final int score;

    /* package */ SkinAnalysisData(String feature, int score) {
        this.feature = feature;
        this.score = score;
    }

    public String getFeature() {
        return feature;
    }

    public int getScore() {
        return score;
    }
}
