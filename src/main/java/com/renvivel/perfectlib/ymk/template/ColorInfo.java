package com.renvivel.perfectlib.ymk.template;

import android.content.ContentValues;

/**
 * One row of ColorInfo: a color of the color set Set_GUID. The values are kept as the strings
 * they are stored as.
 */
public final class ColorInfo {

    private final String setGuid;
    private final String patternType;
    private final String color;
    private final String intensity;
    private final String source;
    private final String extraData;
    private final String ext1;
    private final String ext2;

    public ColorInfo(String setGuid, String patternType, String color, String intensity, String source, String extraData,
                     String ext1, String ext2) {
        this.setGuid = setGuid;
        this.patternType = patternType;
        this.color = color;
        this.intensity = intensity;
        this.source = source;
        this.extraData = extraData;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }

    /**
     * The color as stored, e.g. "FF8040".
     */
    public String getColor() {
        return color;
    }

    public String getIntensity() {
        return intensity;
    }

    /**
     * Every column but _id, which the database assigns.
     */
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put("Set_GUID", setGuid);
        values.put("PatternType", patternType);
        values.put("Color", color);
        values.put("Intensity", intensity);
        values.put("Source", source);
        values.put("ExtraData", extraData);
        values.put("Ext_1", ext1);
        values.put("Ext_2", ext2);
        return values;
    }
}
