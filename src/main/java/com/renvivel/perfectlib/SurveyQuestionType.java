package com.renvivel.perfectlib;

/**
 * How a survey question is answered, from the type of its survey element.
 */
public enum SurveyQuestionType {
    /**
     * One option ("radiogroup").
     */
    SINGLE_CHOICE("radiogroup"),
    /**
     * Any number of options ("checkbox").
     */
    MULTIPLE_CHOICE("checkbox");

    private final String type;

    SurveyQuestionType(String type) {
        this.type = type;
    }

    /**
     * @throws IllegalArgumentException for a type that is none of these
     */
    static SurveyQuestionType fromType(String type) {
        for (SurveyQuestionType value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown survey question type: " + type);
    }
}
