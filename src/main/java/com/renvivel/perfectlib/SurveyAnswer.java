package com.renvivel.perfectlib;

import com.renvivel.common.gson.GsonHelper;
import com.renvivel.common.java7.Objects;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The answers to a survey form: for each question, in the form's order, the ids of the options
 * chosen ({@link SkinCareSurveyForm.Option#getId()}).
 */
public final class SurveyAnswer {
    private final List<List<String>> optionIds;

    public SurveyAnswer(List<List<String>> optionIds) {
        this.optionIds = ImmutableList.copyOf(Objects.requireNonNull(optionIds, "optionIds can't be null"));
    }

    /**
     * The recommendation script's survey argument, e.g. [["12"],["21","24"]].
     */
    String toJson() {
        return GsonHelper.GSON.toJson(optionIds);
    }
}
