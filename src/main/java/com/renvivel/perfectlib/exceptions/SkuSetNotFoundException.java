package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when an SKU set isn't in the database or on the server.
 */
public final class SkuSetNotFoundException extends RuntimeException {

    public SkuSetNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
