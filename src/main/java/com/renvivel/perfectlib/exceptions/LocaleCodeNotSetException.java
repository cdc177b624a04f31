package com.renvivel.perfectlib.exceptions;

/**
 * Thrown by a request when no locale code is set (PerfectLib.setLocaleCode).
 */
public final class LocaleCodeNotSetException extends IllegalStateException {
}
