package com.renvivel.common.utility;

/**
 * Range checks of effect parameters. The check* methods return the value when it is in range
 * and throw IllegalArgumentException, naming the parameter, otherwise; the clamp* methods bring
 * the value into range.
 */
public final class ValueChecker {
    private ValueChecker() {
    }

    /**
     * An intensity: 0 to 100.
     */
    public static int checkIntensity(int value, String name) {
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException(name + " must be in [0, 100], but was " + value);
        }
        return value;
    }

    /**
     * A shape intensity, which can go both ways: -100 to 100.
     */
    public static int checkShapeIntensity(int value, String name) {
        if (value < -100 || value > 100) {
            throw new IllegalArgumentException(name + " must be in [-100, 100], but was " + value);
        }
        return value;
    }

    public static float checkPlusMinus1(float value, String name) {
        if (!(value >= -1f && value <= 1f)) {
            throw new IllegalArgumentException(name + " must be in [-1, 1], but was " + value);
        }
        return value;
    }

    public static float clampPlusMinus1(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }

    public static float clampZeroToOne(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
