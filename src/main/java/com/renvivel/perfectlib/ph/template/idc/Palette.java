package com.renvivel.perfectlib.ph.template.idc;

import android.text.TextUtils;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.ComponentRegistry;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

/**
 * A palette as the server sends it, in an SKU item's content or from the ID system: its GUID is
 * also the set GUID of its colours.
 */
public final class Palette {

    public String attr_guid = "";
    public String attr_name = "";
    public String attr_color_count = "";
    public String attr_thumbnail = "";

    /**
     * Palettes of the built-in content are never downloaded: an empty id, or a DEFAULT source.
     */
    public static boolean isLocal(final String paletteId, final YMKPrimitiveData.SourceType sourceType) {
        return TextUtils.isEmpty(paletteId) || sourceType == YMKPrimitiveData.SourceType.DEFAULT;
    }

    /**
     * Adds this palette to the template, so that persisting the template stores it.
     */
    public void fill(final ContentVersion.MakeupTemplateInfo templateInfo, final String imageDir,
                     final YMKPrimitiveData.SourceType sourceType, final ComponentRegistry.TemplateComponents components) {
        templateInfo.palettes.add(new com.renvivel.perfectlib.ph.template.PaletteInfo(this));
    }

    /**
     * Which template of a palette an effect uses.
     */
    public static final class Template {

        private Template() {
        }
    }

    /**
     * The finish a nail palette's extra data (JSON) gives its colour: transparency, light and
     * diffuse levels, as text.
     */
    public static final class ExtraData {
        public final String transparency;
        public final String light;
        public final String diffuse;

        private ExtraData(final Builder builder) {
            transparency = builder.transparency;
            light = builder.light;
            diffuse = builder.diffuse;
        }

        public static final class Builder {
            private String transparency;
            private String light;
            private String diffuse;

            public Builder(final ExtraData extraData) {
                transparency = extraData.transparency;
                light = extraData.light;
                diffuse = extraData.diffuse;
            }

            public Builder setTransparency(final String transparency) {
                this.transparency = transparency;
                return this;
            }

            public Builder setLight(final String light) {
                this.light = light;
                return this;
            }

            public Builder setDiffuse(final String diffuse) {
                this.diffuse = diffuse;
                return this;
            }

            public ExtraData build() {
                return new ExtraData(this);
            }
        }
    }
}
