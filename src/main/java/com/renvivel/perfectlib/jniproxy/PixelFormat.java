package com.renvivel.perfectlib.jniproxy;

/**
 * Pixel layouts of a native image buffer. Each constant carries the integer the native side uses.
 */
public enum PixelFormat {
    Format32bppRGBA,
    Format32bppBGRA;

    private final int swigValue;

    PixelFormat() {
        this.swigValue = SwigNext.next++;
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Looks the constant up by its native value; an unknown value throws IllegalArgumentException.
     */
    public static PixelFormat swigToEnum(int swigValue) {
        final PixelFormat[] swigValues = PixelFormat.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (PixelFormat swigEnum : swigValues) {
            if (swigEnum.swigValue == swigValue) {
                return swigEnum;
            }
        }
        throw new IllegalArgumentException("No enum " + PixelFormat.class + " with value " + swigValue);
    }

    private static final class SwigNext {
        private static int next = 0;
    }
}
