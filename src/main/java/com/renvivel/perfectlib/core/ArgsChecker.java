package com.renvivel.perfectlib.core;

/**
 * Checks of arguments before they reach the native engine.
 */
final class ArgsChecker {
    private ArgsChecker() {
    }

    /**
     * The array itself and its first count elements must be non-null; returns the array.
     */
    static <T> T[] requireAllElementsNonNull(T[] array, String name, int count) {
        if (array == null) {
            throw new NullPointerException(name + " == null");
        }
        for (int i = 0; i < count; ++i) {
            if (array[i] == null) {
                throw new NullPointerException(name + "[" + i + "] == null");
            }
        }
        return array;
    }
}
