package com.renvivel.perfectlib.exceptions;

/**
 * Thrown when a module (its native libraries or models) can't be loaded. It is built from either a
 * message or a cause, never both.
 */
public final class ModuleLoadFailedException extends RuntimeException {

    public ModuleLoadFailedException(String detailMessage) {
        super(detailMessage);
    }

    public ModuleLoadFailedException(Throwable throwable) {
        super(throwable);
    }
}
