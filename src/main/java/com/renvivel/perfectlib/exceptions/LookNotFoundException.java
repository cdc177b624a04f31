package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when a look isn't in the database or on the server.
 */
public final class LookNotFoundException extends RuntimeException {

    public LookNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
