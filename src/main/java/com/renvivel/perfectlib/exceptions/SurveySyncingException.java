package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when the skin care survey is asked for while a sync is running.
 */
public final class SurveySyncingException extends IllegalStateException {
}
