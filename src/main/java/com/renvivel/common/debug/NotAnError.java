package com.renvivel.common.debug;

/**
 * Carries a stack trace into a log entry that reports an unexpected state, not a failure.
 */
public final class NotAnError extends Throwable {
    public NotAnError() {
        super("Not an error: logged for its stack trace.");
    }
}
