package com.renvivel.perfectlib;

/**
 * How a stored item compares with the server's.
 */
public enum MakeupItemStatus {
    /**
     * Stored and as new as on the server.
     */
    UPDATED,
    /**
     * Not stored, or older than on the server.
     */
    OUTDATED,
    NOT_FOUND,
    NOT_SUPPORTED
}
