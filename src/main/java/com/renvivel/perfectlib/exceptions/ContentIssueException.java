package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when downloaded content lacks a part that the SDK needs.
 */
public final class ContentIssueException extends RuntimeException {

    public ContentIssueException(String detailMessage) {
        super(detailMessage);
    }
}
