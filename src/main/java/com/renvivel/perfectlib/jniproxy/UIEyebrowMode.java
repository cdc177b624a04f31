package com.renvivel.perfectlib.jniproxy;

/**
 * Eyebrow modes of the makeup engine's eyebrow model. Each constant carries the integer the native
 * side uses.
 */
public enum UIEyebrowMode {
    EYEBROW_ORIGINAL_MODE,
    EYEBROW_ART_DESIGN_MODE;

    private final int swigValue;

    UIEyebrowMode() {
        this.swigValue = SwigNext.next++;
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Looks the constant up by its native value; an unknown value throws IllegalArgumentException.
     */
    public static UIEyebrowMode swigToEnum(int swigValue) {
        final UIEyebrowMode[] swigValues = UIEyebrowMode.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (UIEyebrowMode swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + UIEyebrowMode.class + " with value " + swigValue);
    }

    private static final class SwigNext {
        private static int next = 0;
    }
}
