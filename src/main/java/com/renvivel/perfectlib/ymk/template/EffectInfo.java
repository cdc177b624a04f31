/*
 * Holds one template effect as immutable strings, plus two nested value types, Intensities and
 * Extras, that describe JSON payloads the effect carries as text. EffectInfo.Builder takes the
 * four identity strings in its constructor and the rest through chained setters, and
 * getContentValues maps the finished fields onto ContentValues column names. Intensities and
 * Extras each serialize with toJSON and parse with a static from that reads keys from a JSONObject
 * and rebuilds through their own builders. Put and parse failures are wrapped by Unchecked.of and
 * thrown, and numeric fields use -1 and -1000 as unset markers.
 */
package com.renvivel.perfectlib.ymk.template;

import android.content.ContentValues;
import android.text.TextUtils;

import com.renvivel.common.utility.Unchecked;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class EffectInfo {

    /**
     * All eleven values are strings, including count- and order-like ones, so getContentValues
     * passes them through unchanged. intensitiesJson and extrasJson stay raw text until a caller
     * hands them to Intensities.from or Extras.from.
     */
    private final String effectGuid, presetGuid, patternGuid, effectType, colorCount,
            colorSetGuid, intensitiesJson, order, extrasJson, styleId, ext2;

    /**
     * Copies each builder field once, so later setter calls on the same builder do not reach this
     * instance; Builder.build simply delegates here.
     */
    public EffectInfo(final Builder builder) {
        this.effectGuid = builder.effectGuid;
        this.presetGuid = builder.presetGuid;
        this.patternGuid = builder.patternGuid;
        this.effectType = builder.effectType;
        this.colorCount = builder.colorCount;
        this.colorSetGuid = builder.colorSetGuid;
        this.intensitiesJson = builder.intensitiesJson;
        this.order = builder.order;
        this.extrasJson = builder.extrasJson;
        this.styleId = builder.styleId;
        this.ext2 = builder.ext2;
    }

    public String getID() {
        return effectGuid;
    }

    public String getPresetID() {
        return presetGuid;
    }

    public String getPatternID() {
        return patternGuid;
    }

    public String getEffectType() {
        return effectType;
    }

    public String getColorCount() {
        return colorCount;
    }

    public String getColorSetID() {
        return colorSetGuid;
    }

    public String getIntensitiesJSON() {
        return intensitiesJson;
    }

    public String getStyleID() {
        return styleId;
    }

    public String getOrder() {
        return order;
    }

    public String getExtrasJSON() {
        return extrasJson;
    }

    /**
     * Builds a fresh ContentValues on each call, mapping fields to column names that differ from
     * the field names: intensitiesJson goes to Intensity, order to ListOrder, extrasJson to
     * ExtraData, styleId to Ext_1 and ext2 to Ext_2. Fields left unset on the builder are put as
     * null values rather than skipped, so all eleven keys are present.
     */
    public ContentValues getContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put("GUID", effectGuid);
        cv.put("PresetGUID", presetGuid);
        cv.put("PatternGUID", patternGuid);
        cv.put("EffectType", effectType);
        cv.put("ColorCount", colorCount);
        cv.put("ColorSetGUID", colorSetGuid);
        cv.put("Intensity", intensitiesJson);
        cv.put("ListOrder", order);
        cv.put("ExtraData", extrasJson);
        cv.put("Ext_1", styleId);
        cv.put("Ext_2", ext2);
        return cv;
    }

    /**
     * Ten integer effect strengths, where the last seven, definition through tailLocation, appear
     * in JSON only when set. Unset is -1 for intensity, hiddenIntensity, radius and definition,
     * and -1000 for the six other eyebrow values, as seeded by Builder.
     */
    public static final class Intensities {

        public static final String INTENSITY_JSON_NAME = "intensity";
        public static final String HIDDEN_INTENSITY_JSON_NAME = "hidden_intensity";
        public static final String RADIUS_JSON_NAME = "radius";
        public static final String DEFINITION_JSON_NAME = "browdefinition";
        public static final String CURVATURE_JSON_NAME = "browcurvature";
        public static final String THICKNESS_JSON_NAME = "browthickness";
        public static final String POSITIONX_JSON_NAME = "browpositionx";
        public static final String POSITIONY_JSON_NAME = "browpositiony";
        public static final String HEAD_LOCATION_JSON_NAME = "browheadlocation";
        public static final String TAIL_LOCATION_JSON_NAME = "browtaillocation";

        /**
         * Package-private and final, so classes in this package can read them directly but nothing
         * can change them after construction.
         */
        final int intensity, hiddenIntensity, radius, definition, curvature, thickness, positionX,
                positionY, headLocation, tailLocation;

        public Intensities(final int intensity, final int hiddenIntensity, final int radius,
                final int definition, final int curvature, final int thickness,
                final int positionX, final int positionY, final int headLocation,
                final int tailLocation) {
            this.intensity = intensity;
            this.hiddenIntensity = hiddenIntensity;
            this.radius = radius;
            this.definition = definition;
            this.curvature = curvature;
            this.thickness = thickness;
            this.positionX = positionX;
            this.positionY = positionY;
            this.headLocation = headLocation;
            this.tailLocation = tailLocation;
        }

        public int getIntensity() {
            return intensity;
        }

        public int getHiddenIntensity() {
            return hiddenIntensity;
        }

        public int getRadius() {
            return radius;
        }

        public int getDefinition() {
            return definition;
        }

        public int getCurvature() {
            return curvature;
        }

        public int getThickness() {
            return thickness;
        }

        public int getPositionX() {
            return positionX;
        }

        public int getPositionY() {
            return positionY;
        }

        public int getHeadLocation() {
            return headLocation;
        }

        public int getTailLocation() {
            return tailLocation;
        }

        /**
         * Writes intensity, hiddenIntensity and radius unconditionally, even when still -1, but
         * skips each eyebrow key whose value equals its unset marker. For example, a Builder with
         * only setIntensity(50) yields {"intensity":50,"hidden_intensity":-1,"radius":-1}, with no
         * eyebrow keys at all.
         */
        public JSONObject toJSON() {
            final JSONObject json = new JSONObject();
            try {
                json.put(INTENSITY_JSON_NAME, intensity);
                json.put(HIDDEN_INTENSITY_JSON_NAME, hiddenIntensity);
                json.put(RADIUS_JSON_NAME, radius);
                // definition is the one eyebrow value whose unset marker is -1 rather than -1000,
                // so a definition of -1 is treated as unset and omitted.
                if (definition != -1) {
                    json.put(DEFINITION_JSON_NAME, definition);
                }
                if (curvature != -1000) {
                    json.put(CURVATURE_JSON_NAME, curvature);
                }
                if (thickness != -1000) {
                    json.put(THICKNESS_JSON_NAME, thickness);
                }
                if (positionX != -1000) {
                    json.put(POSITIONX_JSON_NAME, positionX);
                }
                if (positionY != -1000) {
                    json.put(POSITIONY_JSON_NAME, positionY);
                }
                if (headLocation != -1000) {
                    json.put(HEAD_LOCATION_JSON_NAME, headLocation);
                }
                if (tailLocation != -1000) {
                    json.put(TAIL_LOCATION_JSON_NAME, tailLocation);
                }
                return json;
            } catch (Throwable t) {
                throw Unchecked.of(t);
            }
        }

        /**
         * Parses a JSON string and rebuilds an Intensities through Builder. Every key is read with
         * optString, which gives an empty string for a missing key, before TemplateConsts.atoi
         * converts it. Each eyebrow key passes atoi the same marker toJSON compares against: -1
         * for definition and -1000 for the other six.
         */
        public static Intensities from(final String json) {

            try {
                // Text that is not a JSON object makes this constructor throw JSONException, which
                // the catch below wraps through Unchecked.of.
                final JSONObject j = new JSONObject(json);
                return new Intensities.Builder().setIntensity(TemplateConsts.atoi(j.optString(INTENSITY_JSON_NAME)))
                        .setHiddenIntensity(TemplateConsts.atoi(j.optString(HIDDEN_INTENSITY_JSON_NAME)))
                        .setRadius(TemplateConsts.atoi(j.optString(RADIUS_JSON_NAME)))
                        .setEyebrowValue(TemplateConsts.atoi(j.optString(DEFINITION_JSON_NAME), -1),
                                TemplateConsts.atoi(j.optString(CURVATURE_JSON_NAME), -1000),
                                TemplateConsts.atoi(j.optString(THICKNESS_JSON_NAME), -1000),
                                TemplateConsts.atoi(j.optString(POSITIONX_JSON_NAME), -1000),
                                TemplateConsts.atoi(j.optString(POSITIONY_JSON_NAME), -1000),
                                TemplateConsts.atoi(j.optString(HEAD_LOCATION_JSON_NAME), -1000),
                                TemplateConsts.atoi(j.optString(TAIL_LOCATION_JSON_NAME), -1000))
                        .build();
            } catch (Throwable t) {
                throw Unchecked.of(t);
            }
        }

        /**
         * Starts every field at its unset marker, so build() with no setters gives an Intensities
         * whose toJSON holds only the three base keys, each -1.
         */
        public static class Builder {

            private int intensity = -1, hiddenIntensity = -1, radius = -1, definition = -1;
            private int curvature = -1000, thickness = -1000, positionX = -1000, positionY = -1000;
            private int headLocation = -1000, tailLocation = -1000;

            public Builder setIntensity(final int intensity) {
                this.intensity = intensity;
                return this;
            }

            public Builder setHiddenIntensity(final int hiddenIntensity) {
                this.hiddenIntensity = hiddenIntensity;
                return this;
            }

            public Builder setRadius(final int radius) {
                this.radius = radius;
                return this;
            }

            /**
             * Sets all seven eyebrow values together. There is no setter for a single one, so a
             * caller changing one must pass the current or unset values for the other six.
             */
            public Builder setEyebrowValue(final int definition, final int curvature,
                    final int thickness, final int positionX, final int positionY,
                    final int headLocation, final int tailLocation) {
                this.definition = definition;
                this.curvature = curvature;
                this.thickness = thickness;
                this.positionX = positionX;
                this.positionY = positionY;
                this.headLocation = headLocation;
                this.tailLocation = tailLocation;
                return this;
            }

            /**
             * Creates a new Intensities on each call, so one builder can yield several instances
             * as setters change between calls.
             */
            public Intensities build() {
                return new Intensities(intensity, hiddenIntensity, radius, definition, curvature,
                        thickness, positionX, positionY, headLocation, tailLocation);
            }
        }
    }

    /**
     * Extra effect settings kept mostly as strings, with getters that parse some of them on
     * demand. Ombre values go through TemplateConsts.atof, glow and shimmer density through
     * Integer.parseInt, and shimmer color becomes an opaque ARGB int. toJSON and from map each
     * field to one of the keys declared below.
     */
    public static final class Extras {

        public static final String VERSION_JSON_NAME = "version";
        public static final String GLOBAL_INTENSITY_JSON_NAME = "global_intensity";
        public static final String ITEM_GUID_TAG_NAME = "item_guid";
        public static final String PALETTE_GUID_JSON_NAME = "palette_guid";
        public static final String COLORED_MASK_INDEX_JSON_NAME = "colored_mask_index";
        public static final String POSITION_JSON_NAME = "position";
        public static final String FOUNDATION_INTENSITY_MODE_JSON_NAME = "foundation_intensity_mode";
        public static final String PATTERN_MASK_INDEX = "pattern_mask_index";
        public static final String PALETTE_COLOR_INDEX = "palette_color_index";
        public static final String SKU_SET_ID = "sku_set";
        public static final String OMBRE_ERANGE = "ombre_range";
        public static final String OMBRE_LINE_OFFSET = "ombre_line_offset";
        public static final String COLORING_SECTION = "coloring_section";
        public static final String TEXTURE = "texture";
        public static final String THICKNESS = "thickness";
        public static final String SMOOTHNESS = "smoothness";
        public static final String NAIL_POSITION = "nail_position";
        public static final String TRANSPARENCY = "transparency";
        public static final String LIGHT = "light";
        public static final String DIFFUSE = "diffuse";
        public static final String TEXTURE_TYPE = "texture_type";
        public static final String GLOW_STRENGTH = "glow_strength";
        public static final String SHIMMER_COLOR = "shimmer_color";
        public static final String SHIMMER_DENSITY = "shimmer_density";

        final String paletteId, itemGuid;
        final float version;
        final int globalIntensity, coloredMaskIndex;
        final String position;
        final String foundationIntensityMode;
        final int patternMaskIndex, paletteColorIndex;
        final String skuSetId, ombreRange, ombreLineOffset, coloringSection;
        /**
         * The list reference from the builder is stored as is, so it is shared with whoever passed
         * it to setTextureIDs.
         */
        final List<String> textureIds;
        final int thickness, smoothness;
        final String nailPosition, transparency, light, diffuse, textureType, glowStrength,
                shimmerColor, shimmerDensity;

        /**
         * Copies each builder field. The builder stays reusable, though a reused builder hands the
         * same texture list to every Extras it builds.
         */
        public Extras(final Builder builder) {
            this.paletteId = builder.paletteId;
            this.itemGuid = builder.itemGuid;
            this.version = builder.version;
            this.globalIntensity = builder.globalIntensity;
            this.coloredMaskIndex = builder.coloredMaskIndex;
            this.position = builder.position;
            this.patternMaskIndex = builder.patternMaskIndex;
            this.foundationIntensityMode = builder.foundationIntensityMode;
            this.paletteColorIndex = builder.paletteColorIndex;
            this.skuSetId = builder.skuSetId;
            this.ombreRange = builder.ombreRange;
            this.ombreLineOffset = builder.ombreLineOffset;
            this.coloringSection = builder.coloringSection;
            this.textureIds = builder.textureIds;
            this.thickness = builder.thickness;
            this.smoothness = builder.smoothness;
            this.nailPosition = builder.nailPosition;
            this.transparency = builder.transparency;
            this.light = builder.light;
            this.diffuse = builder.diffuse;
            this.textureType = builder.textureType;
            this.glowStrength = builder.glowStrength;
            this.shimmerColor = builder.shimmerColor;
            this.shimmerDensity = builder.shimmerDensity;
        }

        public String getPaletteID() {
            return paletteId;
        }

        public String getItemGuid() {
            return itemGuid;
        }

        public float getVersion() {
            return version;
        }

        public int getGlobalIntensity() {
            return globalIntensity;
        }

        public int getColoredMaskIndex() {
            return coloredMaskIndex;
        }

        public String getPosition() {
            return position;
        }

        public String getFoundationIntensityMode() {
            return foundationIntensityMode;
        }

        public int getPatternMaskIndex() {
            return patternMaskIndex;
        }

        public int getPaletteColorIndex() {
            return paletteColorIndex;
        }

        public String getSkuSetId() {
            return skuSetId;
        }

        /**
         * Parses the stored string on each call, passing -1000 to TemplateConsts.atof as the
         * fallback; getOmbreLineOffset below does the same for the line offset.
         */
        public float getOmbreRange() {
            return TemplateConsts.atof(ombreRange, -1000);
        }

        public float getOmbreLineOffset() {
            return TemplateConsts.atof(ombreLineOffset, -1000);
        }

        public String getColoringSection() {
            return coloringSection;
        }

        public List<String> getTextureIDs() {
            return textureIds;
        }

        public int getThickness() {
            return thickness;
        }

        public int getSmoothness() {
            return smoothness;
        }

        public String getNailPosition() {
            return nailPosition;
        }

        public String getTransparency() {
            return transparency;
        }

        public String getLight() {
            return light;
        }

        public String getDiffuse() {
            return diffuse;
        }

        public String getTextureType() {
            return textureType;
        }

        /**
         * Returns 0 when the stored text is null or empty. Any other text goes to
         * Integer.parseInt, which throws NumberFormatException for values such as "1.5" or "abc".
         */
        public int getGlow() {
            return TextUtils.isEmpty(glowStrength) ? 0 : Integer.parseInt(glowStrength);
        }

        public int getShimmerColor() {
            return parseArgb(shimmerColor);
        }

        /**
         * Keeps only the last six characters, uppercased with Locale.US; null, empty or shorter
         * input becomes "000000". For example, "#80ff8800" has nine characters and yields
         * "FF8800", while "abc" yields "000000".
         */
        private static String lastSixHexDigits(final String hex) {
            return !TextUtils.isEmpty(hex) && hex.length() >= 6 ?
                    hex.substring(hex.length() - 6).toUpperCase(Locale.US) :
                    "000000";
        }

        /**
         * ORs the six-digit value with 0xff000000, so the result is always fully opaque and any
         * alpha digits in the input are already dropped. Tracing "#80ff8800": the last six digits
         * are FF8800, parsed as 0x00FF8800, giving 0xFFFF8800. Non-hex characters among those six
         * make Integer.parseInt throw NumberFormatException.
         */
        private static int parseArgb(final String hex) {
            return 0xff000000 | Integer.parseInt(lastSixHexDigits(hex), 16);
        }

        /**
         * Same rule as getGlow: null or empty gives 0, otherwise Integer.parseInt runs on the raw
         * text.
         */
        public int getShimmerDensity() {
            return TextUtils.isEmpty(shimmerDensity) ? 0 : Integer.parseInt(shimmerDensity);
        }

        /**
         * Puts every field under its key. Android's JSONObject.put removes the key when the value
         * is null, so string fields still null from the Builder, such as textureType, glowStrength
         * or the shimmer fields when never set, are absent from the output. version is widened to
         * double, and put throws JSONException if it is NaN or infinite, which the catch wraps.
         */
        public JSONObject toJSON() {

            final JSONObject json = new JSONObject();
            try {
                json.put(PALETTE_GUID_JSON_NAME, paletteId);
                json.put(ITEM_GUID_TAG_NAME, itemGuid);
                json.put(VERSION_JSON_NAME, version);
                json.put(GLOBAL_INTENSITY_JSON_NAME, globalIntensity);
                json.put(COLORED_MASK_INDEX_JSON_NAME, coloredMaskIndex);
                json.put(POSITION_JSON_NAME, position);
                json.put(FOUNDATION_INTENSITY_MODE_JSON_NAME, foundationIntensityMode);
                json.put(PATTERN_MASK_INDEX, patternMaskIndex);
                json.put(PALETTE_COLOR_INDEX, paletteColorIndex);
                json.put(SKU_SET_ID, skuSetId);
                json.put(OMBRE_ERANGE, ombreRange);
                json.put(OMBRE_LINE_OFFSET, ombreLineOffset);
                json.put(COLORING_SECTION, coloringSection);
                // The texture list is converted by TemplatePaths.toJsonString before it is stored;
                // from reads the same key back through TemplatePaths.jsonStringToStringList.
                json.put(TEXTURE, TemplatePaths.toJsonString(textureIds));
                json.put(THICKNESS, thickness);
                json.put(SMOOTHNESS, smoothness);
                json.put(NAIL_POSITION, nailPosition);
                json.put(TRANSPARENCY, transparency);
                json.put(LIGHT, light);
                json.put(DIFFUSE, diffuse);
                json.put(TEXTURE_TYPE, textureType);
                json.put(GLOW_STRENGTH, glowStrength);
                json.put(SHIMMER_COLOR, shimmerColor);
                json.put(SHIMMER_DENSITY, shimmerDensity);
                return json;
            } catch (Throwable t) {
                throw Unchecked.of(t);
            }
        }

        /**
         * Rebuilds an Extras from a JSON string. optString gives an empty string and optInt gives
         * 0 for a missing key, so absent keys produce "" or 0 rather than the Builder defaults. A
         * missing global_intensity becomes 0, not -1. A missing shimmer_color becomes "", which
         * getShimmerColor turns into 0xff000000.
         */
        public static Extras from(final String json) {
            try {
                final JSONObject j = new JSONObject(json);
                return new Builder()
                        .setPaletteID(j.optString(PALETTE_GUID_JSON_NAME))
                        .setItemGuid(j.optString(ITEM_GUID_TAG_NAME))
                        .setVersion(TemplateConsts.atof(j.optString(VERSION_JSON_NAME)))
                        .setGlobalIntensity(j.optInt(GLOBAL_INTENSITY_JSON_NAME))
                        .setColoredMaskIndex(j.optInt(COLORED_MASK_INDEX_JSON_NAME))
                        .setPosition(j.optString(POSITION_JSON_NAME))
                        .setFoundationIntensityMode(j.optString(FOUNDATION_INTENSITY_MODE_JSON_NAME))
                        .setPatternMaskIndex(j.optInt(PATTERN_MASK_INDEX))
                        .setPaletteColorIndex(j.optInt(PALETTE_COLOR_INDEX))
                        .setSkuSetId(j.optString(SKU_SET_ID))
                        .setOmbreRange(j.optString(OMBRE_ERANGE))
                        .setOmbreLineOffset(j.optString(OMBRE_LINE_OFFSET))
                        .setColoringSection(j.optString(COLORING_SECTION))
                        .setTextureIDs(TemplatePaths.jsonStringToStringList(j.optString(TEXTURE)))
                        .setThickness(j.optInt(THICKNESS))
                        .setSmoothness(j.optInt(SMOOTHNESS))
                        .setNailPosition(j.optString(NAIL_POSITION))
                        .setTransparency(j.optString(TRANSPARENCY))
                        .setLight(j.optString(LIGHT))
                        .setDiffuse(j.optString(DIFFUSE))
                        .setTextureType(j.optString(TEXTURE_TYPE))
                        .setGlow(j.optString(GLOW_STRENGTH))
                        .setShimmerColor(j.optString(SHIMMER_COLOR))
                        .setShimmerDensity(j.optString(SHIMMER_DENSITY))
                        .build();
            } catch (Throwable t) {
                throw Unchecked.of(t);
            }
        }

        /**
         * Defaults differ by group: paletteId, itemGuid, textureType, glowStrength and the two
         * shimmer fields start as null, the ten other strings start empty, coloredMaskIndex starts
         * at 0 and the other five ints at -1. Only setPaletteID and setItemGuid turn null into an
         * empty string; the other setters store null as given.
         */
        public static final class Builder {

            private String paletteId, itemGuid, textureType, glowStrength, shimmerColor,
                    shimmerDensity;
            private String position = "", foundationIntensityMode = "", skuSetId = "",
                    ombreRange = "", ombreLineOffset = "", coloringSection = "", nailPosition = "",
                    transparency = "", light = "", diffuse = "";
            private int globalIntensity = -1, coloredMaskIndex, patternMaskIndex = -1,
                    paletteColorIndex = -1, thickness = -1, smoothness = -1;
            /**
             * Defaults to ContentVersion.current, read when the Builder is constructed; from
             * always overrides it with the parsed version key.
             */
            private float version = com.renvivel.perfectlib.ph.template.ContentVersion.current;
            /**
             * Collections.emptyList is immutable, so an Extras built without setTextureIDs returns
             * a list that rejects add or remove.
             */
            private List<String> textureIds = Collections.emptyList();

            public Builder setPaletteID(final String paletteId) {
                // Null becomes an empty string, so these two fields are never null once set
                // through their setters, though both stay null if never set.
                this.paletteId = paletteId == null ? "" : paletteId;
                return this;
            }

            public Builder setItemGuid(final String itemGuid) {
                this.itemGuid = itemGuid == null ? "" : itemGuid;
                return this;
            }

            public Builder setVersion(final float version) {
                this.version = version;
                return this;
            }

            public Builder setGlobalIntensity(final int globalIntensity) {
                this.globalIntensity = globalIntensity;
                return this;
            }

            public Builder setColoredMaskIndex(final int coloredMaskIndex) {
                this.coloredMaskIndex = coloredMaskIndex;
                return this;
            }

            public Builder setPosition(final String position) {
                this.position = position;
                return this;
            }

            public Builder setFoundationIntensityMode(final String foundationIntensityMode) {
                this.foundationIntensityMode = foundationIntensityMode;
                return this;
            }

            public Builder setPatternMaskIndex(final int patternMaskIndex) {
                this.patternMaskIndex = patternMaskIndex;
                return this;
            }

            public Builder setPaletteColorIndex(final int paletteColorIndex) {
                this.paletteColorIndex = paletteColorIndex;
                return this;
            }

            public Builder setSkuSetId(final String skuSetId) {
                this.skuSetId = skuSetId;
                return this;
            }

            public Builder setOmbreRange(final String ombreRange) {
                this.ombreRange = ombreRange;
                return this;
            }

            public Builder setOmbreLineOffset(final String ombreLineOffset) {
                this.ombreLineOffset = ombreLineOffset;
                return this;
            }

            public Builder setColoringSection(final String coloringSection) {
                this.coloringSection = coloringSection;
                return this;
            }

            public Builder setTextureIDs(final List<String> textureIds) {
                this.textureIds = textureIds;
                return this;
            }

            public Builder setThickness(int thickness) {
                this.thickness = thickness;
                return this;
            }

            public Builder setSmoothness(int smoothness) {
                this.smoothness = smoothness;
                return this;
            }

            public Builder setNailPosition(String nailPosition) {
                this.nailPosition = nailPosition;
                return this;
            }

            public Builder setTransparency(String transparency) {
                this.transparency = transparency;
                return this;
            }

            public Builder setLight(String light) {
                this.light = light;
                return this;
            }

            public Builder setDiffuse(String diffuse) {
                this.diffuse = diffuse;
                return this;
            }

            public Builder setTextureType(String textureType) {
                this.textureType = textureType;
                return this;
            }

            public Builder setGlow(String glowStrength) {
                this.glowStrength = glowStrength;
                return this;
            }

            public Builder setShimmerColor(String shimmerColor) {
                this.shimmerColor = shimmerColor;
                return this;
            }

            public Builder setShimmerDensity(String shimmerDensity) {
                this.shimmerDensity = shimmerDensity;
                return this;
            }

            public Extras build() {
                return new Extras(this);
            }
        }
    }

    /**
     * The effect, preset and pattern GUIDs and the effect type are fixed in the constructor and
     * cannot change. The other seven values come from chained setters, each returning this.
     */
    public static class Builder {

        private final String effectGuid, presetGuid, patternGuid, effectType;
        /**
         * Only ext2 has an initializer. colorCount, colorSetGuid, intensitiesJson, order,
         * extrasJson and styleId stay null until set, and getContentValues writes them as null.
         */
        private String colorCount, colorSetGuid, intensitiesJson, order, extrasJson, styleId,
                ext2 = "";

        public Builder(final String effectGuid, final String presetGuid, final String patternGuid,
                final String effectType) {
            this.effectGuid = effectGuid;
            this.presetGuid = presetGuid;
            this.patternGuid = patternGuid;
            this.effectType = effectType;
        }

        /**
         * The color set GUID comes first and the count second, the reverse of the field
         * declaration order.
         */
        public Builder setColors(final String colorSetGuid, final String colorCount) {
            this.colorSetGuid = colorSetGuid;
            this.colorCount = colorCount;
            return this;
        }

        public Builder setIntensitiesJSON(final String intensitiesJson) {
            this.intensitiesJson = intensitiesJson;
            return this;
        }

        public Builder setOrder(final String order) {
            this.order = order;
            return this;
        }

        public Builder setExtrasJSON(final String extrasJson) {
            this.extrasJson = extrasJson;
            return this;
        }

        public Builder setStyleID(final String styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder setExt2(final String ext2) {
            this.ext2 = ext2;
            return this;
        }

        /**
         * Each call makes a new EffectInfo from the current builder state, so the builder can be
         * reused after changing some setters.
         */
        public EffectInfo build() {
            return new EffectInfo(this);
        }
    }
}
