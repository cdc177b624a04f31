package com.renvivel.perfectlib;

/**
 * A running task that the caller may stop.
 */
public interface Cancelable {
    void cancel();
}
