package com.renvivel.perfectlib.jniproxy;

/**
 * Blush textures of the live makeup engine's makeup parameters. Each constant carries the integer
 * the native side uses.
 */
public enum VN_BlushType {
    VN_BLUSH_MATTE;

    private final int swigValue;

    VN_BlushType() {
        this.swigValue = SwigNext.next++;
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Looks the constant up by its native value; an unknown value throws IllegalArgumentException.
     */
    public static VN_BlushType swigToEnum(int swigValue) {
        final VN_BlushType[] swigValues = VN_BlushType.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (VN_BlushType swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + VN_BlushType.class + " with value " + swigValue);
    }

    private static final class SwigNext {
        private static int next = 0;
    }
}
