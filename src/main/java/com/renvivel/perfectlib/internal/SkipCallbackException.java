package com.renvivel.perfectlib.internal;

/**
 * Ends a task whose result nobody waits for any more (cancelled or superseded): subscribers log it
 * and call no callback.
 */
public final class SkipCallbackException extends RuntimeException {
    public SkipCallbackException(String message) {
        super(message);
    }
}
