/*
 * Holds a list of eye shadow settings, each naming a pattern, a palette and a sub-palette, with
 * color and mask indices and a list of colors. The builder starts from an empty list, so a payload
 * created without settings fails validate. The settings list is kept as passed, while each setting
 * builds its own color list.
 */
package com.renvivel.perfectlib.makeupcam.camera;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData.MakeupColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class EyeShadowPayload implements Validatable {
    private final List<Setting> settings;

    @Override
    public void validate() {
        if(MoreCollections.isEmpty(this.settings)) {
            throw new IllegalArgumentException("settings is empty");
        }
    }

    private EyeShadowPayload(List<Setting> settings) {
        this.settings = settings;
    }

    public List<EyeShadowPayload.Setting> getSettings() {
        return this.settings;
    }

    public static final class Setting {
        private final String patternId;
        private final String paletteId;
        private final String subPaletteId;
        private final int paletteColorIndex;
        private final int patternMaskIndex;
        private final List<MakeupColor> colors;

        public Setting(String patternId, String paletteId, String subPaletteId, int paletteColorIndex, int patternMaskIndex, List<MakeupColor> colors) {
            this.patternId = Objects.requireNonNull(patternId, "patternId == null");
            this.paletteId = Objects.requireNonNull(paletteId, "paletteId == null");
            this.subPaletteId = Objects.requireNonNull(subPaletteId, "subPaletteId == null");
            this.paletteColorIndex = paletteColorIndex;
            this.patternMaskIndex = patternMaskIndex;
            Objects.requireNonNull(colors, "colors == null");
            // Each color is rebuilt with new MakeupColor(color) into a fresh list, so adding to or
            // removing from the caller's list later does not alter this setting.
            this.colors = new ArrayList<>();
            Iterator<MakeupColor> iterator = colors.iterator();

            while(iterator.hasNext()) {
                MakeupColor color = iterator.next();
                this.colors.add(new MakeupColor(color));
            }

        }

        public String getPatternId() {
            return this.patternId;
        }

        public String getPaletteId() {
            return this.paletteId;
        }

        public String getSubPaletteId() {
            return this.subPaletteId;
        }

        public int getPaletteColorIndex() {
            return this.paletteColorIndex;
        }

        public int getPatternMaskIndex() {
            return this.patternMaskIndex;
        }

        /**
         * The view blocks adding or removing, but the MakeupColor objects in it are the setting's
         * own.
         */
        public List<MakeupColor> getColors() {
            return Collections.unmodifiableList(this.colors);
        }
    }

    public static class Builder {
        private List<EyeShadowPayload.Setting> settings;

        public Builder() {
            this.settings = Collections.emptyList();
        }

        public EyeShadowPayload.Builder settings(List<EyeShadowPayload.Setting> settings) {
            this.settings = settings;
            return this;
        }

        public EyeShadowPayload create() {
            return new EyeShadowPayload(this.settings);
        }
    }
}
