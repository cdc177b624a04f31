/*
 * Static accessors for a palette entry's GUID and a makeup color's shine intensity and intensity.
 * Each rejects a null argument through requireNonNull before it reads the value.
 */
package com.renvivel.perfectlib;

import com.renvivel.common.java7.Objects;
import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetPatternRecord;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

/**
 * Makeup color helper
 */

final class MakeupColorHelper
{
    static String getPaletteGuid(SkuSetPatternRecord.ColorReference paletteEntry)
    {
        return Objects.requireNonNull(paletteEntry).paletteGuid;
    }

    /**
     * The boxed Integer is returned exactly as the color reports it, with no conversion or
     * default.
     */
    static Integer getShineIntensity(YMKPrimitiveData.MakeupColor color)
    {
        return Objects.requireNonNull(color).getShineIntensity();
    }

    static Integer getIntensity(YMKPrimitiveData.MakeupColor color)
    {
        return Objects.requireNonNull(color).getIntensity();
    }
}
