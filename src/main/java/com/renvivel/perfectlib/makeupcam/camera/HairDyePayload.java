/*
 * Describes a hair dye effect: an ordered list of colors, each with a palette id, color and shine
 * intensities and optional sku ids, plus an ombre offset, an ombre range, a switch-color flag and
 * a pattern type. Payloads are made only through Builder, either from scratch or by duplicating
 * another payload with new color intensities, and the two setupPayloadColors helpers turn parallel
 * input lists into the color list. validate only requires that a color list is present.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.common.utility.ValueChecker;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HairDyePayload implements Validatable
{
    public static class Color
    {
        /**
         * Fields are volatile and package-visible, so code in this package writes them directly,
         * as setupPayloadColors and withIntensities do.
         */
        volatile String palette;
        volatile int colorIntensity;
        volatile int shineIntensity;
        volatile String skuGuid;
        volatile String skuItemGuid;

        public Color()
        {
        }
        
        public Color(Color another)
        {
            this.palette = another.palette;
            this.colorIntensity = another.colorIntensity;
            this.shineIntensity = another.shineIntensity;
            this.skuGuid = another.skuGuid;
            this.skuItemGuid = another.skuItemGuid;
        }

        /**
         * Palette id
         */
        public String getPalette()
        {
            return palette;
        }

        public int getColorIntensity()
        {
            return colorIntensity;
        }

        public int getShineIntensity()
        {
            return shineIntensity;
        }

        /**
         * sku to apply this color
         */
        public void setSkuGuid(String skuGuid)
        {
            this.skuGuid = skuGuid;
        }

        public String getSkuGuid()
        {
            return skuGuid;
        }

        /**
         * sku-item to apply this color
         */
        public void setSkuItemGuid(String skuItemGuid)
        {
            this.skuItemGuid = skuItemGuid;
        }

        public String getSkuItemGuid()
        {
            return skuItemGuid;
        }
        
        /**
         * Field-by-field copy; Builder.withIntensities changes the copy's intensity so the source
         * payload's colors stay as they were.
         */
        Color copy()
        {
            return new Color(this);
        }
    }

    /**
     * Not final because setColors replaces the list after construction, and getColors wraps
     * whatever list is current.
     */
    private List<Color> colors;

    private final float ombreLineOffset;

    private final float ombreRange;

    private final boolean switchColor;
    private final YMKPrimitiveData.HairDyePatternType hairDyePatternType;

    @Override
    public void validate()
    {
        Objects.requireNonNull(colors, "payload colors == null");
    }

    public List<Color> getColors()
    {
        // A read-only view of the stored list, not a copy, so later changes to a list given to
        // setColors show through; a null list makes this throw.
        return Collections.unmodifiableList(colors);
    }

    public void setColors(List<Color> newColors)
    {
        this.colors = newColors;
    }

    /**
     * @return value between [-1.0, 1.0]
     */
    public float getOmbreLineOffset()
    {
        return ValueChecker.clampPlusMinus1(ombreLineOffset);
    }

    /**
     * @return value between [0.0, 1.0]
     */
    public float getOmbreRange()
    {
        return ValueChecker.clampZeroToOne(ombreRange);
    }

    public boolean isSwitchColor()
    {
        return switchColor;
    }

    public YMKPrimitiveData.HairDyePatternType getHairDyePatternType()
    {
        return hairDyePatternType;
    }

    private HairDyePayload(Builder builder)
    {
        colors = builder.colors;
        ombreLineOffset = builder.ombreLineOffset;
        ombreRange = builder.ombreRange;
        switchColor = builder.switchColor;
        hairDyePatternType = builder.hairDyePatternType;
    }

    public static List<Color> setupPayloadColors(List<String> hairDyePalettes, List<YMKPrimitiveData.MakeupColor> makeupColors)
    {
        // Returns an immutable empty list when either input is empty.
        if (MoreCollections.isEmpty(hairDyePalettes) || MoreCollections.isEmpty(makeupColors)) {
            return Collections.emptyList();
        }

        List<Color> payloadColors = new ArrayList<Color>();
        for (int i = 0; i < makeupColors.size(); ++i) {
            Color paletteColor = new Color();
            // The color count follows makeupColors, and missing palettes fall back to the first
            // one. Example: palettes [p0, p1] with three colors give p0, p1, p0.
            paletteColor.palette = i < hairDyePalettes.size() ? hairDyePalettes.get(i) : hairDyePalettes.get(0);
            paletteColor.colorIntensity = makeupColors.get(i).getIntensity();
            paletteColor.shineIntensity = makeupColors.get(i).getShineIntensity();
            // Sku ids stay null here.
            payloadColors.add(paletteColor);
        }
        return payloadColors;
    }

    public static List<Color> setupPayloadColors(List<String> hairDyePalettes, List<Integer> colorIntensities, List<Integer> shineIntensities)
    {
        if (MoreCollections.isEmpty(hairDyePalettes) || MoreCollections.isEmpty(colorIntensities) || MoreCollections.isEmpty(shineIntensities)) {
            return Collections.emptyList();
        }

        List<Color> payloadColors = new ArrayList<Color>();
        // Here colorIntensities sets the count, and both palettes and shine intensities fall back
        // to their first entry: palettes [a], intensities [10, 20] and shine [5] give (a, 10, 5)
        // and (a, 20, 5).
        for (int i = 0; i < colorIntensities.size(); ++i) {
            Color paletteColor = new Color();
            paletteColor.palette = i < hairDyePalettes.size() ? hairDyePalettes.get(i) : hairDyePalettes.get(0);
            paletteColor.colorIntensity = colorIntensities.get(i);
            paletteColor.shineIntensity = i < shineIntensities.size() ? shineIntensities.get(i) : shineIntensities.get(0);
            payloadColors.add(paletteColor);
        }
        return payloadColors;
    }

    public static class Builder
    {
        private List<Color> colors;
        private float ombreLineOffset;
        private float ombreRange;
        private boolean switchColor;
        /**
         * Defaults are no colors, zero ombre offset and range, no color switch and pattern NONE;
         * with no colors, create yields a payload that validate rejects.
         */
        private YMKPrimitiveData.HairDyePatternType hairDyePatternType = YMKPrimitiveData.HairDyePatternType.NONE;

        /**
         * Copies every setting of the given payload but deep-copies its colors, applying the new
         * color intensities by position; sku ids and shine intensities carry over.
         */
        public Builder duplicateAndUpdateIntensity(HairDyePayload hairDyePayload, int... newIntensities)
        {
            this.colors = withIntensities(hairDyePayload.colors, newIntensities);
            this.ombreLineOffset = hairDyePayload.ombreLineOffset;
            this.ombreRange = hairDyePayload.ombreRange;
            this.switchColor = hairDyePayload.switchColor;
            this.hairDyePatternType = hairDyePayload.hairDyePatternType;
            return this;
        }

        private static List<Color> withIntensities(List<Color> colors, int... newIntensities)
        {
            ImmutableList.Builder<Color> builder = new ImmutableList.Builder<Color>();
            for (int i = 0; i < colors.size(); ++i) {
                Color copy = colors.get(i).copy();
                // Extra intensities are ignored, and a color without one keeps its old intensity
                // and logs an error. Example: three colors with (40, 60) give 40, 60 and the third
                // color's original value, plus one log line.
                if (newIntensities.length > i) {
                    copy.colorIntensity = newIntensities[i];
                } else {
                    Log.e("HairDyePayload", "colors.size()=" + colors.size() + ", newIntensities.length=" + newIntensities.length);
                }
                builder.add(copy);
            }
            // The result is immutable, so the duplicated payload's list can only be changed by
            // replacing it through setColors.
            return builder.build();
        }

        public Builder setColors(List<Color> colors)
        {
            this.colors = colors;
            return this;
        }

        public Builder setOmbreLineOffset(float ombreLineOffset)
        {
            this.ombreLineOffset = ombreLineOffset;
            return this;
        }

        public Builder setOmbreRange(float ombreRange)
        {
            this.ombreRange = ombreRange;
            return this;
        }

        public Builder setSwitchColor(boolean switchColor)
        {
            this.switchColor = switchColor;
            return this;
        }

        public Builder setHairDyePatternType(YMKPrimitiveData.HairDyePatternType hairDyePatternType)
        {
            this.hairDyePatternType = hairDyePatternType;
            return this;
        }

        public HairDyePayload create()
        {
            return new HairDyePayload(this);
        }
    }
}
