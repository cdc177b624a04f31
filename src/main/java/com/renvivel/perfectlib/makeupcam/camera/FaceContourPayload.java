/*
 * Carries a highlight setting, a contour setting and one global intensity for a face contour
 * effect, assembled through Builder and checked by validate, which accepts a payload as long as at
 * least one of the two settings is present. Each Setting deep-copies its makeup colors into an
 * immutable list and holds an apply serial number that starts unset and is written at most once.
 * updateSerialNumber draws one number from a counter shared by every payload and stamps it onto
 * whichever settings are present, so the numbers follow the order in which payloads were stamped.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;
import com.renvivel.thirdparty.com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class FaceContourPayload implements Validatable
{
    /**
     * Intensity a Builder uses until globalIntensity or overrideAvailableValue replaces it.
     */
    public static final int DEFAULT_GLOBAL_INTENSITY = 50;

    public static class Setting
    {
        private final String skuSetId;
        private final String skuId;
        private final String patternId;
        private final String paletteId;
        private final String subPaletteId;
        private final ItemSubType itemSubType;
        private final int patternMaskIndex;
        private final int paletteColorIndex;
        /**
         * Not final because setMakeupColors swaps in a fresh copy, while the descriptive fields
         * stay fixed after construction.
         */
        private List<YMKPrimitiveData.MakeupColor> makeupColors;
        /**
         * Starts at INVALID_SERIAL_NUMBER for new settings, or at the source's value for copies,
         * and can change only once, through setApplySN.
         */
        private int applySN;

        /**
         * Static, so one counter is shared by every payload; getAndIncrement hands out 0, 1, 2 and
         * so on, so a payload stamped later gets a higher number.
         */
        public static final AtomicInteger SN_COUNTER = new AtomicInteger();
        public static final int INVALID_SERIAL_NUMBER = -1;

        public Setting(String skuSetId, String skuId, String patternId, String paletteId,
                       String subPaletteId, List<YMKPrimitiveData.MakeupColor> makeupColors,
                       ItemSubType itemSubType, int patternMaskIndex, int paletteColorIndex)
        {
            this(INVALID_SERIAL_NUMBER, skuSetId, skuId, patternId, paletteId, subPaletteId, makeupColors, itemSubType, patternMaskIndex, paletteColorIndex);
        }

        /**
         * The copy keeps the source's serial number, so a copy of a setting that was already
         * stamped will not be restamped; its colors are cloned again rather than shared.
         */
        public Setting(Setting copyFrom)
        {
            this(copyFrom.applySN, copyFrom.skuSetId, copyFrom.skuId, copyFrom.patternId, copyFrom.paletteId, copyFrom.subPaletteId, copyFrom.makeupColors, copyFrom.itemSubType, copyFrom.patternMaskIndex, copyFrom.paletteColorIndex);
        }

        private Setting(int SN, String skuSetId, String skuId, String patternId, String paletteId,
                       String subPaletteId, List<YMKPrimitiveData.MakeupColor> makeupColors, ItemSubType itemSubType,
                        int patternMaskIndex, int paletteColorIndex)
        {
            this.skuSetId = skuSetId;
            this.applySN = SN;
            this.skuId = skuId;
            this.patternId = patternId;
            this.paletteId = paletteId;
            this.subPaletteId = subPaletteId;
            this.makeupColors = copyColors(makeupColors);
            this.itemSubType = itemSubType;
            this.patternMaskIndex = patternMaskIndex;
            this.paletteColorIndex = paletteColorIndex;
        }

        /**
         * Lists.transform gives a lazy view and ImmutableList.copyOf walks it once, so each
         * MakeupColor is cloned through its copy constructor exactly once; a null list fails here.
         */
        private static List<YMKPrimitiveData.MakeupColor> copyColors(List<YMKPrimitiveData.MakeupColor> colors)
        {
            return ImmutableList.copyOf(Lists.transform(colors, makeupColor -> new YMKPrimitiveData.MakeupColor(makeupColor)));
        }

        public int getApplySN()
        {
            return applySN;
        }

        /**
         * Serial number indicate the app order of this setting
         */
        private void setApplySN(int applySN)
        {
            // Write-once guard: a setting stamped earlier keeps its number even when it ends up in
            // a newer payload that is stamped again.
            if (this.applySN == INVALID_SERIAL_NUMBER) {
                this.applySN = applySN;
            }
        }

        public String getSkuSetId()
        {
            return skuSetId;
        }

        public String getSkuId()
        {
            return skuId;
        }

        public String getPatternId()
        {
            return patternId;
        }

        public String getPaletteId()
        {
            return paletteId;
        }

        public String getSubPaletteId()
        {
            return subPaletteId;
        }

        public List<YMKPrimitiveData.MakeupColor> getMakeupColors()
        {
            return makeupColors;
        }

        public ItemSubType getItemSubType()
        {
            return itemSubType;
        }

        public int getPatternMaskIndex()
        {
            return patternMaskIndex;
        }

        public int getPaletteColorIndex()
        {
            return paletteColorIndex;
        }

        public void setMakeupColors(List<YMKPrimitiveData.MakeupColor> makeupColors)
        {
            this.makeupColors = copyColors(makeupColors);
        }
    }

    private final Setting highlightSetting;
    private final Setting contourSetting;
    private final int globalIntensity;


    private FaceContourPayload(Setting highlightSetting, Setting contourSetting, int globalIntensity)
    {
        this.highlightSetting = highlightSetting;
        this.contourSetting = contourSetting;
        this.globalIntensity = globalIntensity;
    }

    public Setting getHighlightSetting()
    {
        return highlightSetting;
    }

    public Setting getContourSetting()
    {
        return contourSetting;
    }

    public int getGlobalIntensity()
    {
        return globalIntensity;
    }

    @Override
    public void validate()
    {
        // A payload with only one of the two settings passes; only the case with neither is
        // rejected.
        if (highlightSetting == null && contourSetting == null) {
            throw new NullPointerException("highlight and contour setting are null");
        }
    }

    public void updateSerialNumber()
    {
        // Both present settings get the same number. Example: with the counter at 5, a payload
        // holding a fresh highlight (-1) and a contour already stamped 3 ends with highlight 5,
        // contour 3, and the counter at 6.
        final int applySN = Setting.SN_COUNTER.getAndIncrement();
        if (highlightSetting != null) {
            highlightSetting.setApplySN(applySN);
        }
        if (contourSetting != null) {
            contourSetting.setApplySN(applySN);
        }
    }

    public static class Builder
    {
        private Setting highlightSetting;
        private Setting contourSetting;
        private int globalIntensity = DEFAULT_GLOBAL_INTENSITY;

        public Builder highlightSetting(Setting highlightSetting)
        {
            this.highlightSetting = highlightSetting;
            return this;
        }

        public Builder contourSetting(Setting contourSetting)
        {
            this.contourSetting = contourSetting;
            return this;
        }

        public Builder globalIntensity(int globalIntensity)
        {
            this.globalIntensity = globalIntensity;
            return this;
        }

        /**
         * Takes each non-null setting of the other payload by reference, so both payloads then
         * share that Setting object; the other payload's global intensity is copied whenever it
         * has at least one setting, and a null or empty payload leaves the builder unchanged.
         */
        public Builder overrideAvailableValue(FaceContourPayload anotherPayload)
        {
            if (anotherPayload == null) {
                return this;
            }
            if (anotherPayload.highlightSetting != null) {
                this.highlightSetting = anotherPayload.highlightSetting;
                this.globalIntensity = anotherPayload.globalIntensity;
            }
            if (anotherPayload.contourSetting != null) {
                this.contourSetting = anotherPayload.contourSetting;
                this.globalIntensity = anotherPayload.globalIntensity;
            }
            return this;
        }

        public FaceContourPayload create()
        {
            // No checks run here; validate is what rejects a payload whose settings are both null.
            return new FaceContourPayload(highlightSetting, contourSetting, globalIntensity);
        }
    }
}
