package com.renvivel.perfectlib;

/**
 * The nail an effect is for; a look names it by lookString.
 */
public enum NailPosition {
    THUMB("thumb"),
    FOREFINGER("forefinger"),
    MIDDLE_FINGER("middle_finger"),
    RING_FINGER("ring_finger"),
    LITTLE_FINGER("little_finger");

    final String lookString;

    NailPosition(String lookString) {
        this.lookString = lookString;
    }
}
