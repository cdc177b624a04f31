/*
 * Enumerates fifteen feature kinds, from MAKEUP to BACKGROUND, in declaration order.
 */
package com.renvivel.perfectlib;

/**
 * All of supported features
 */
public enum Functionality {

    MAKEUP,
    HAIR_COLOR,
    SKIN_CARE,
    SHADE_FINDER,
    FUN_STICKER,
    RESHAPE,
    EYEWEAR,
    EYEWEAR_3D,
    FACE_ATTRIBUTE,
    EARRINGS,
    NAIL,
    RING,
    WATCH,
    BRACELET,
    BACKGROUND,
}
