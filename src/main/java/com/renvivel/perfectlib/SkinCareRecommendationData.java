package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class SkinCareRecommendationData implements RecommendationData {
    final List<SkinAnalysisData> skinAnalysisData;

    final int skinAge;

    final SurveyAnswer surveyAnswer;

    final int recommendationCount;

    final int recommendationLimit;

    public SkinCareRecommendationData(final List<SkinAnalysisData> skinAnalysisData,
                                      final int skinAge,
                                      final int recommendationCount,
                                      final int recommendationLimit,
                                      final SurveyAnswer surveyAnswer) {
        // The list is copied, so later changes to the caller's list do not show here. A null list
        // throws with this message. The skin age, counts and surveyAnswer are stored unchecked.
        this.skinAnalysisData = ImmutableList.copyOf(Objects.requireNonNull(skinAnalysisData, "skinAnalysisData can't be null"));
        this.skinAge = skinAge;
        this.surveyAnswer = surveyAnswer;
        this.recommendationCount = recommendationCount;
        this.recommendationLimit = recommendationLimit;
    }
}
