/*
 * Unchecked exception with no message or fields; only its type signals the failure.
 */
package com.renvivel.perfectlib.exceptions;

public final class AreaExceededException extends RuntimeException {
	public AreaExceededException() {

	}
}
