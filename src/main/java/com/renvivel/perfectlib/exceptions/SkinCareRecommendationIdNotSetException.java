package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when the configuration carries no skin care setting ID.
 */
public final class SkinCareRecommendationIdNotSetException extends RuntimeException {

    public SkinCareRecommendationIdNotSetException(String detailMessage) {
        super(detailMessage);
    }
}
