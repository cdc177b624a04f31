/*
 * Null-tolerant equality and null checks: equals treats two nulls as equal, and requireNonNull
 * returns its argument unchanged or throws NullPointerException, with the message when one is
 * given.
 */
package com.renvivel.common.java7;

/**
 * The members of java.util.Objects (Java 7) that the SDK uses.
 */
public final class Objects {
    private Objects() {
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
