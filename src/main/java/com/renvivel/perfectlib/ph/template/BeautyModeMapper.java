package com.renvivel.perfectlib.ph.template;

import com.renvivel.perfectlib.ymk.model.BeautyMode;

/**
 * Which makeup modes are sold as patterns rather than palettes.
 */
public final class BeautyModeMapper {

    private BeautyModeMapper() {
    }

    /**
     * Accessories are sold as patterns (frames, studs, bands): each SKU item is a pattern with
     * its own thumbnail; every other mode sells palettes of colours.
     */
    public static boolean isPatternMode(final BeautyMode mode) {
        return mode.isAccessory();
    }
}
