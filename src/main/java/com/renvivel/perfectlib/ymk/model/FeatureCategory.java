/*
 * Fixed set of feature category constants, ending with UNDEFINED.
 */
package com.renvivel.perfectlib.ymk.model;

public enum FeatureCategory {
    LOOKS,
    WIG,
    FACE,
    EYE,
    MOUTH,
    ACCESSORY,
    BACKGROUND,
    UNDEFINED,
}
