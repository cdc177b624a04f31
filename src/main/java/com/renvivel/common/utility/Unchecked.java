package com.renvivel.common.utility;

/**
 * Lets a checked failure leave a method that can't declare it: {@code throw Unchecked.of(e);}.
 */
public final class Unchecked {
    private Unchecked() {
    }

    /**
     * Returns a RuntimeException as is and throws an Error as is; any other throwable comes back
     * wrapped in a RuntimeException whose cause it is.
     */
    public static RuntimeException of(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new RuntimeException(t);
    }
}
