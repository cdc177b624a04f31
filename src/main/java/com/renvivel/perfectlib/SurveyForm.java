package com.renvivel.perfectlib;

import java.util.List;

/**
 * A survey resolved for one language: its texts and its questions in order.
 */
public interface SurveyForm {
    String getTitle();

    String getPreviousButtonText();

    String getNextButtonText();

    String getDoneButtonText();

    String getQuestionText();

    List<?> getQuestions();
}
