package com.renvivel.perfectlib.jniproxy;

/**
 * How strongly the makeup engine applies foundation. Each constant carries the integer the native
 * side uses.
 */
public enum UIFoundationIntensityMode {
    NORMAL,
    EXTREME;

    private final int swigValue;

    UIFoundationIntensityMode() {
        this.swigValue = SwigNext.next++;
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Looks the constant up by its native value; an unknown value throws IllegalArgumentException.
     */
    public static UIFoundationIntensityMode swigToEnum(int swigValue) {
        final UIFoundationIntensityMode[] swigValues = UIFoundationIntensityMode.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (UIFoundationIntensityMode swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + UIFoundationIntensityMode.class + " with value " + swigValue);
    }

    private static final class SwigNext {
        private static int next = 0;
    }
}
