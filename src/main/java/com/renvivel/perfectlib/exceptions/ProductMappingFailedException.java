package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when a GUID has no product mapping.
 */
public final class ProductMappingFailedException extends RuntimeException {

    public ProductMappingFailedException(String detailMessage) {
        super(detailMessage);
    }
}
