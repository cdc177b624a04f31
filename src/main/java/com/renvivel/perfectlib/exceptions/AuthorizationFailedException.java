/*
 * Unchecked failure that carries an authorization status code, or -1 when none was given.
 */
package com.renvivel.perfectlib.exceptions;

public final class AuthorizationFailedException extends IllegalStateException {
    private final int statusCode;

    public AuthorizationFailedException() {
        super("unknown status code");
        this.statusCode = -1;
    }

    public AuthorizationFailedException(int statusCode) {
        super("status code is " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Authorization failed. statusCode=" + statusCode;
    }
}
