package com.renvivel.perfectlib.ph.template.idc;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.ComponentRegistry;
import com.renvivel.perfectlib.ph.template.ContentVersion;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonObject;

/**
 * An ID-system pattern as the server sends it (getIDSystemData "patterns"), its fields named as
 * the attributes: attr_feature is the SKU feature type it draws, attr_color_count the number of
 * palette colours it takes.
 */
public final class Pattern2 {

    public String attr_guid = "";
    public String attr_name = "";
    public String attr_feature = "";
    public String attr_color_count = "";
    public String attr_thumbnail = "";
    /**
     * 2D, 3D, cube_eyewear, real_3D or All; empty means 2D.
     */
    public String attr_texture_supported_mode = "";

    /**
     * Adds this pattern to the template, so that persisting the template stores it.
     */
    public void fill(final ContentVersion.MakeupTemplateInfo templateInfo, final YMKPrimitiveData.SourceType sourceType,
                     final String imageDir, final float scale, final ComponentRegistry.TemplateComponents components) {
        templateInfo.patterns.put(attr_guid, this);
    }

    /**
     * Key-value settings of a pattern's template (e.g. an eyewear's sizes), read as text.
     */
    public static final class Metadata {

        private final JsonObject jsonObject;

        public Metadata(final JsonObject jsonObject) {
            this.jsonObject = jsonObject != null ? jsonObject : new JsonObject();
        }

        /**
         * "" when the key is missing or not a plain value.
         */
        public String getValue(final String key) {
            final JsonElement element = jsonObject.get(key);
            return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
        }
    }
}
