/*
 * Lists the skin types and decodes integer codes into them, with UNKNOWN for any code outside the
 * known set.
 */
package com.renvivel.perfectlib;

public enum SkinType {
    UNKNOWN,

    /**
     * Normal.
     */
    NORMAL,

    /**
     * Dry.
     */
    DRY,

    /**
     * Oily.
     */
    OILY,

    /**
     * combination.
     */
    COMBINATION,

    /**
     * Normal and sensitive.
     */
    NORMAL_AND_SENSITIVE,

    /**
     * Dry and sensitive.
     */
    DRY_AND_SENSITIVE,

    /**
     * Oily and sensitive.
     */
    OILY_AND_SENSITIVE,

    /**
     * combination and sensitive.
     */
    COMBINATION_AND_SENSITIVE;

    /**
     * Code n maps to the constant with ordinal n for 1 to 8; 0, negatives and anything above 8
     * give UNKNOWN. Each case names its constant, so reordering the constants does not change the
     * mapping.
     */
    static SkinType fromCode(int code) {
        switch (code) {
            case 1:
                return NORMAL;
            case 2:
                return DRY;
            case 3:
                return OILY;
            case 4:
                return COMBINATION;
            case 5:
                return NORMAL_AND_SENSITIVE;
            case 6:
                return DRY_AND_SENSITIVE;
            case 7:
                return OILY_AND_SENSITIVE;
            case 8:
                return COMBINATION_AND_SENSITIVE;
            default:
                return UNKNOWN;
        }
    }
}
