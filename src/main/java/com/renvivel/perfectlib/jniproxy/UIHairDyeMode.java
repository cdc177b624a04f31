package com.renvivel.perfectlib.jniproxy;

/**
 * Hair dye modes of the makeup engine. Each constant carries the integer the native side uses.
 */
public enum UIHairDyeMode {
    HAIR_DYE_GENERIC_MODE,
    HAIR_DYE_SALON_MODE;

    private final int swigValue;

    UIHairDyeMode() {
        this.swigValue = SwigNext.next++;
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Looks the constant up by its native value; an unknown value throws IllegalArgumentException.
     */
    public static UIHairDyeMode swigToEnum(int swigValue) {
        final UIHairDyeMode[] swigValues = UIHairDyeMode.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (UIHairDyeMode swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + UIHairDyeMode.class + " with value " + swigValue);
    }

    private static final class SwigNext {
        private static int next = 0;
    }
}
