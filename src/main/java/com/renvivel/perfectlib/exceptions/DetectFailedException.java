package com.renvivel.perfectlib.exceptions;

/**
 * Unchecked. It is built from either a message or a cause, never both.
 */
public final class DetectFailedException extends RuntimeException {

    /**
     * @param detailMessage the detail message for this exception.
     */
    public DetectFailedException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * @param throwable the cause of this exception.
     */
    public DetectFailedException(Throwable throwable) {
        super(throwable);
    }
}
