package com.renvivel.perfectlib.exceptions;

/**
 * Thrown by a request when no country code is set (PerfectLib.setCountryCode).
 */
public final class CountryCodeNotSetException extends IllegalStateException {
}
