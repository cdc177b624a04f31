/*
 * Immutable pair of a feature string and its SkinType, stored as given with null allowed; only
 * this package can create one.
 */
package com.renvivel.perfectlib;

@SuppressWarnings("WeakerAccess")
public final class SkinTypeAnalysisData {
    private final String feature;
    private final SkinType skinType;

    SkinTypeAnalysisData(String feature, SkinType skinType) {
        this.feature = feature;
        this.skinType = skinType;
    }

    public String getFeature() {
        return feature;
    }

    public SkinType getSkinType() {
        return skinType;
    }
}
