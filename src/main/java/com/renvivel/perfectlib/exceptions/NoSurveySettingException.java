package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when the skin care survey or setting hasn't been synced yet.
 */
public final class NoSurveySettingException extends IllegalStateException {
}
