package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when an SKU isn't in the database or on the server.
 */
public final class SkuNotFoundException extends RuntimeException {

    public SkuNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
