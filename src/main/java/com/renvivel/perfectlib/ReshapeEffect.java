/*
 * Maps each reshaping option to the BeautyMode the engine uses for it and validates an intensity
 * for that option. The cheekbone and jaw options use one intensity check, and every other option
 * uses the shape-intensity check. getValidIntensity runs the same check but turns any failure into
 * 0, so a caller can either reject bad input or fall back quietly.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.utility.ValueChecker;
import com.renvivel.perfectlib.ymk.model.BeautyMode;

/** Defines all reshaping related features. */
public enum ReshapeEffect {
    /**
     * Each constant maps to exactly one BeautyMode, but some names differ from their mode. For
     * example, NOSE_LIFT uses NOSE_LENGTH and EYE_ANGLE uses EYE_SLANT, so rely on the field
     * rather than the constant name.
     */
    FACE_SHAPE_OVERALL(BeautyMode.FACE_RESHAPE),
    FACE_SHAPE_LEFT(BeautyMode.FACE_RESHAPE_LEFT),
    FACE_SHAPE_RIGHT(BeautyMode.FACE_RESHAPE_RIGHT),
    FACE_WIDTH(BeautyMode.FACE_WIDTH),
    JAW(BeautyMode.FACE_JAW),
    CHEEKBONE(BeautyMode.FACE_CHEEKBONE),
    CHIN_LENGTH(BeautyMode.CHIN_LENGTH),
    CHIN_SHAPE_OVERALL(BeautyMode.CHIN_RESHAPE),
    CHIN_SHAPE_LEFT(BeautyMode.CHIN_RESHAPE_LEFT),
    CHIN_SHAPE_RIGHT(BeautyMode.CHIN_RESHAPE_RIGHT),
    NOSE_SIZE(BeautyMode.NOSE_SIZE),
    NOSE_LIFT(BeautyMode.NOSE_LENGTH),
    NOSE_BRIDGE(BeautyMode.NOSE_BRIDGE),
    NOSE_TIP(BeautyMode.NOSE_TIP),
    NOSE_WING(BeautyMode.NOSE_WING),
    NOSE_WIDTH(BeautyMode.NOSE_WIDTH),
    LIP_SIZE(BeautyMode.LIP_SIZE),
    LIP_WIDTH(BeautyMode.LIP_WIDTH),
    LIP_HEIGHT_OVERALL(BeautyMode.LIP_HEIGHT),
    LIP_HEIGHT_UPPER(BeautyMode.LIP_HEIGHT_UPPER),
    LIP_HEIGHT_LOWER(BeautyMode.LIP_HEIGHT_LOWER),
    LIP_PEAK(BeautyMode.LIP_PEAK),
    EYE_SIZE_OVERALL(BeautyMode.EYE_SIZE),
    EYE_SIZE_LEFT(BeautyMode.EYE_SIZE_LEFT),
    EYE_SIZE_RIGHT(BeautyMode.EYE_SIZE_RIGHT),
    EYE_WIDTH(BeautyMode.EYE_WIDTH),
    EYE_HEIGHT(BeautyMode.EYE_HEIGHT),
    EYE_DISTANCE(BeautyMode.EYE_DISTANCE),
    EYE_ANGLE(BeautyMode.EYE_SLANT);

    /* package */ final BeautyMode beautyMode;

    ReshapeEffect(BeautyMode beautyMode) {
        this.beautyMode = beautyMode;
    }

    /* package */ int checkAndGetValidIntensity(int intensity, String message) {
        // JAW and CHEEKBONE are the only constants mapped to FACE_JAW or FACE_CHEEKBONE, so only
        // these two take the plain intensity check. A new constant mapped to either mode would
        // take that check too.
        if (beautyMode == BeautyMode.FACE_CHEEKBONE || beautyMode == BeautyMode.FACE_JAW) {
            return ValueChecker.checkIntensity(intensity, message);
        } else {
            return ValueChecker.checkShapeIntensity(intensity, message);
        }
    }

    /* package */ int getValidIntensity(int intensity) {
        try {
            return checkAndGetValidIntensity(intensity, "intensity");
        } catch (Throwable cause) {
            // This catches every Throwable, not just exceptions, so a rejected intensity becomes 0
            // instead of reaching the caller.
            return 0;
        }
    }
}
