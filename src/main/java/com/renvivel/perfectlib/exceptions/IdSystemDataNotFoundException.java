package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when the ID-system data of a look's components can't be had.
 */
public final class IdSystemDataNotFoundException extends RuntimeException {

    public IdSystemDataNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
