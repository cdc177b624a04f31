package com.renvivel.perfectlib;

/**
 * The kinds of looks {@link LookHandler} lists and downloads.
 */
public enum LookType {
    /**
     * Makeup looks: the look list of the server.
     */
    MAKEUP,
    /**
     * Nail looks: the makeup items of type NailLook.
     */
    NAIL
}
