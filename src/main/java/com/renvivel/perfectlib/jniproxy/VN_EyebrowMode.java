package com.renvivel.perfectlib.jniproxy;

/**
 * Eyebrow modes of the live makeup engine's makeup parameters. Each constant carries the integer
 * the native side uses.
 */
public enum VN_EyebrowMode {
    EYEBROW_ORIGINAL_MODE;

    private final int swigValue;

    VN_EyebrowMode() {
        this.swigValue = SwigNext.next++;
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Looks the constant up by its native value; an unknown value throws IllegalArgumentException.
     */
    public static VN_EyebrowMode swigToEnum(int swigValue) {
        final VN_EyebrowMode[] swigValues = VN_EyebrowMode.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (VN_EyebrowMode swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + VN_EyebrowMode.class + " with value " + swigValue);
    }

    private static final class SwigNext {
        private static int next = 0;
    }
}
