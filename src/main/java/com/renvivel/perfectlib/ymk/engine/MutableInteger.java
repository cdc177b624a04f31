package com.renvivel.perfectlib.ymk.engine;

/**
 * An int holder, used as an out-parameter of engine calls.
 */
public final class MutableInteger {
    public int value;
}
