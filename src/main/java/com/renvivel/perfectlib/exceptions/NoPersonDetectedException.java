/*
 * Unchecked exception with only the default constructor; only its type carries meaning.
 */
package com.renvivel.perfectlib.exceptions;

public final class NoPersonDetectedException extends RuntimeException {
}
