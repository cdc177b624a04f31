/*
 * An IllegalStateException subtype with no message or data of its own.
 */
package com.renvivel.perfectlib.exceptions;

public final class NoSurveyResultException extends IllegalStateException {
}
