/*
 * Holds the plain data types for makeup: patterns, looks, effects, palettes, colors, masks, and
 * the small enums that turn string codes from templates into typed values. Most objects keep
 * whatever their constructors are given, with no checks. Two fields are filled after construction:
 * a Look's effect list and a Palette's color list. Each must be set before its getter returns
 * anything useful. A MakeupColor keeps a packed ARGB int next to an ExtraData block of
 * sentinel-valued settings. ExtraData converts these settings to JSON and turns engine colors into
 * or out of a fixed eight-slot comma string. Most enum lookups fall back to a default value on
 * unknown input.
 */
package com.renvivel.perfectlib.ymk.model;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;

import com.torletro.clgpuimage.CLMakeupLiveLipStickFilter;
import com.renvivel.common.utility.Log;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.jniproxy.UIEyebrowMode;
import com.renvivel.perfectlib.jniproxy.UIFoundationIntensityMode;
import com.renvivel.perfectlib.jniproxy.UIHairDyeMode;
import com.renvivel.perfectlib.jniproxy.UIShimmer;
import com.renvivel.perfectlib.ymk.template.EffectInfo;
import com.renvivel.perfectlib.ymk.template.LocalizedString;
import com.renvivel.thirdparty.io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic data entities of YMK makeup: looks, effects, palettes, patterns, colors and masks.
 */
@SuppressWarnings({"WeakerAccess", "unused", "Unchecked"})
public class YMKPrimitiveData {
    // Log tag used by the ExtraData helpers when an engine color input is null or a JSON put
    // fails.
    private static final String TAG = "YMKPrimitiveData";

    // The private constructor means the outer class is never instantiated; it only groups the
    // nested types and the shared constants declared at the bottom.
    private YMKPrimitiveData() {
    }

    // Maps the hair dye layout codes found in data to constants. NONE carries the empty code, so
    // an empty string also resolves to NONE.
    public enum HairDyePatternType {
        UPPER_LOWER("upper_lower"),
        ONE_COLOR("one_color"),
        ONE_COLOR_OMBRE("one_color_ombre"),
        NONE("");

        private final String typeName;

        HairDyePatternType(String type) {
            typeName = type;
        }

        /**
         * Matches typeName case-insensitively in declaration order. Any value that matches nothing
         * falls through to NONE, and so does null, because equalsIgnoreCase(null) is false. For
         * example "One_Color" returns ONE_COLOR, while "two_color" returns NONE.
         */
        public static HairDyePatternType of(String value) {
            for (HairDyePatternType type : values()) {
                if (type.getTypeName().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NONE;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * Info of {@linkplain Pattern}s to help other components knows what should do.
     */
    public static class Pattern {
        private final String patternId;
        private final Float version;
        private final BeautyMode makeupType;
        private final LipstickProfile lipstickProfile;
        private final LocalizedString name;
        private final String defaultColorGuid;
        private final TextureSupportedMode textureSupportedMode;
        private final HiddenInRoom hiddenInRoom;
        private final String thumbSource;
        private final String skuGuid;
        private final Boolean inplaceDownload;
        private final EyebrowMode eyebrowMode;
        private final WigColoringMode wigColoringMode;
        private final FaceArtLayer2 faceArtLayer2;
        private final WigModelMode wigModelMode;
        private final EyebrowMode eyebrowMode3d;
        /**
         * The three enlarge values are stored exactly as given, with no range check. The NULL
         * sentinel and both hair dye constants pass -1 for all three.
         */
        private final int widthEnlarge;
        private final int upperEnlarge;
        private final int lowerEnlarge;
        private final SourceType sourceType;
        private final HairDyePatternType hairDyePatternType;
        /**
         * newFlag is the only Pattern field not declared final. No code in this class writes it
         * after the constructor, so it keeps its constructor value.
         */
        private Boolean newFlag;
        private final float ombreRange;

        /**
         * Like ombreRange, ombreLineOffset is -1 in the NULL sentinel and the hair dye constants,
         * and no other value is assigned by code here.
         */
        private final float ombreLineOffset;


        /**
         * Stores every argument unchanged and never checks for null. Any object field, including
         * the boxed Float version and the Boolean flags, can therefore come back null from its
         * getter, and unboxing it in a caller would throw a NullPointerException.
         */
        public Pattern(String patternId, Float version, BeautyMode makeupType, SourceType sourceType, Boolean newFlag,
                       String thumbSource, String skuGuid, LipstickProfile lipstickProfile, LocalizedString name,
                       EyebrowMode eyebrowMode, String defaultColorGuid, TextureSupportedMode textureSupportedMode,
                       HiddenInRoom hiddenInRoom, Boolean inplaceDownload, WigColoringMode wigColoringMode,
                       FaceArtLayer2 faceArtLayer2, WigModelMode wigModelMode,
                       EyebrowMode eyebrowMode3d, int widthEnlarge, int upperEnlarge, int lowerEnlarge,
                       HairDyePatternType hairDyePatternType, final float ombreRange, final float ombreLineOffset) {
            this.patternId = patternId;
            this.version = version;
            this.makeupType = makeupType;
            this.sourceType = sourceType;
            this.newFlag = newFlag;
            this.thumbSource = thumbSource;
            this.skuGuid = skuGuid;
            this.lipstickProfile = lipstickProfile;
            this.name = name;
            this.eyebrowMode = eyebrowMode;
            this.defaultColorGuid = defaultColorGuid;
            this.textureSupportedMode = textureSupportedMode;
            this.hiddenInRoom = hiddenInRoom;
            this.inplaceDownload = inplaceDownload;
            this.wigColoringMode = wigColoringMode;
            this.faceArtLayer2 = faceArtLayer2;
            this.wigModelMode = wigModelMode;
            this.eyebrowMode3d = eyebrowMode3d;
            this.widthEnlarge = widthEnlarge;
            this.upperEnlarge = upperEnlarge;
            this.lowerEnlarge = lowerEnlarge;
            this.hairDyePatternType = hairDyePatternType;
            this.ombreRange = ombreRange;
            this.ombreLineOffset = ombreLineOffset;
        }

        public String getPatternID() {
            return patternId;
        }

        public Float getVersion() {
            return version;
        }

        public BeautyMode getMakeupType() {
            return makeupType;
        }

        /**
         * The thumbnail path is not cached. Each call passes the raw thumbSource and this
         * pattern's makeup type to ThumbnailPathHelper, and the raw source itself has no getter.
         */
        public String getThumbPath() {
            return ThumbnailPathHelper.addPostfixForMode(thumbSource, getMakeupType());
        }

        public SourceType getSourceType() {
            return sourceType;
        }

        /**
         * Returns the boxed flag as stored. Code that tests it directly in a condition unboxes it,
         * which throws when the pattern was built with a null flag.
         */
        public Boolean isNew() {
            return newFlag;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public LipstickProfile getLipstickProfile() {
            return lipstickProfile;
        }

        public LocalizedString getName() {
            return name;
        }

        public EyebrowMode getEyebrowMode() {
            return eyebrowMode;
        }

        public EyebrowMode getEyebrowMode3d() {
            return eyebrowMode3d;
        }

        public String getDefaultColorGuid() {
            return defaultColorGuid;
        }

        public TextureSupportedMode getTextureSupportedMode() {
            return textureSupportedMode;
        }

        public HiddenInRoom getHiddenInRoom() {
            return hiddenInRoom;
        }

        public Boolean isInplaceDownload() {
            return inplaceDownload;
        }

        public WigColoringMode getWigColoringMode() {
            return wigColoringMode;
        }

        public FaceArtLayer2 getFaceArtLayer2() {
            return faceArtLayer2;
        }

        public WigModelMode getWigModelMode() {
            return wigModelMode;
        }

        /**
         * -1 means no ombre range.
         */
        public float getOmbreRange() {
            return ombreRange;
        }

        public float getOmbreLineOffset() {
            return ombreLineOffset;
        }

        public HairDyePatternType getHairDyePatternType() {
            return hairDyePatternType;
        }

        public int getWidthEnlarge() {
            return widthEnlarge;
        }


        public int getUpperEnlarge() {
            return upperEnlarge;
        }

        public int getLowerEnlarge() {
            return lowerEnlarge;
        }
        @Override
        public String toString() {
            // Prints only the id, source type and SKU guid, which is enough to tell patterns apart
            // in logs without dumping every mode field.
            return "Pattern [patternID='" + patternId + "', sourceType=" + sourceType + ", skuGuid='"
                    + skuGuid + "']";
        }

        /**
         * NULL is a sentinel with an empty id, UNDEFINED makeup type, 2D textures, no eyebrow, wig
         * or face art mode, and -1 for the enlarge and ombre values. It is a single shared
         * instance, so callers can compare against it by reference. Each sentinel gets its own
         * LipstickProfile from getDefault.
         */
        public static final Pattern NULL = new Pattern("", 1f, BeautyMode.UNDEFINED, SourceType.DEFAULT, false, "",
                "", LipstickProfile.getDefault(), new LocalizedString(), EyebrowMode.NONE, "",
                TextureSupportedMode.TWO_D, HiddenInRoom.NO, false, WigColoringMode.NONE, FaceArtLayer2.NO,
                WigModelMode.NONE, EyebrowMode.ORIGINAL, -1, -1, -1,
                HairDyePatternType.NONE, -1.0F, -1.0F);

        // -------------------------------------------------------------//
        // hair patterns        //
        // -------------------------------------------------------------//
        public static final Pattern HAIRDYE_ONE_COLOR_OMBRE = new Pattern("hairdye_pattern_one_color_ombre", 1F, BeautyMode.UNDEFINED, SourceType.DEFAULT, false, "", "",
                LipstickProfile.getDefault(), new LocalizedString(), EyebrowMode.NONE, "",
                TextureSupportedMode.TWO_D, HiddenInRoom.NO, false, WigColoringMode.NONE, FaceArtLayer2.NO,
                WigModelMode.NONE, EyebrowMode.ORIGINAL, -1, -1, -1, HairDyePatternType
                .ONE_COLOR_OMBRE, -1.0F, -1.0F);

        /**
         * Identical to HAIRDYE_ONE_COLOR_OMBRE apart from its id and hair dye type (ONE_COLOR
         * instead of ONE_COLOR_OMBRE). Both carry the UNDEFINED makeup type and -1 ombre values.
         */
        public static final Pattern HAIRDYE_ONE_COLOR_FULL = new Pattern("hairdye_pattern_one_color_full", 1F, BeautyMode.UNDEFINED, SourceType.DEFAULT, false, "", "",
                LipstickProfile.getDefault(), new LocalizedString(), EyebrowMode.NONE, "",
                TextureSupportedMode.TWO_D, HiddenInRoom.NO, false, WigColoringMode.NONE, FaceArtLayer2.NO,
                WigModelMode.NONE, EyebrowMode.ORIGINAL, -1, -1, -1, HairDyePatternType.ONE_COLOR,
                -1.0F, -1.0F);
        // -------------------------------------------------------------//

    }

    /**
     * Info of a {@linkplain Look}, which holds its {@linkplain Effect}s once they are loaded.
     */
    public static final class Look {
        private final String id;
        private final String thumbnail;
        private final String previewImage;
        private final float version;
        private final LocalizedString localizedName;
        private final LocalizedString localizedDescription;
        private final SourceType sourceType;
        private final String type;
        /**
         * The Look owns this list and never replaces it. setEffects fills it once, and
         * getCachedEffects hands it out only after that fill.
         */
        private final List<Effect> effects = new ArrayList<>();
        /**
         * This flag is public and changes in only one place in this class: it becomes true when
         * setEffects first receives a non-empty list. After that it blocks every later call to
         * setEffects.
         */
        public boolean isEffectsLoaded;

        public Look(String id, String thumbnail, String previewImage, float version,
                    LocalizedString name, LocalizedString description, SourceType sourceType, String type) {
            this.id = id;
            this.thumbnail = thumbnail;
            this.previewImage = previewImage;
            this.version = version;
            this.localizedName = name;
            this.localizedDescription = description;
            this.sourceType = sourceType;
            this.type = type;
            // A new Look starts unloaded, so getCachedEffects returns an empty list until
            // setEffects has filled the cache.
            isEffectsLoaded = false;
        }

        public String getId() {
            return id;
        }

        public String getThumbnail() {
            // The thumbnail passes through ThumbnailPathHelper on every call, while
            // getPreviewImage returns its path untouched.
            return ThumbnailPathHelper.addPostfix(thumbnail);
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public float getVersion() {
            return version;
        }

        public SourceType getSourceType() {
            return sourceType;
        }

        public String getType() {
            return type;
        }

        public String getLocaleDescription() {
            // Calls straight into the stored description, so a Look built with a null description
            // throws a NullPointerException here. Palette.getLocaleName checks for null instead.
            return localizedDescription.getLocaleText();
        }

        /**
         * Set {@linkplain Effect}s into the cache
         *
         * @param effects a list of {@linkplain Effect}
         */
        public void setEffects(final List<Effect> effects) {
            // The first non-empty list wins. Its elements are copied into the Look's own list, so
            // later changes to the caller's list do not reach the cache. Once loaded, every later
            // list is ignored, even a different one. A list that MoreCollections reports as empty
            // leaves the Look unloaded, so a later call can still fill it.
            if (!isEffectsLoaded && !MoreCollections.isEmpty(effects)) {
                this.effects.addAll(effects);
                isEffectsLoaded = true;
            }
        }

        /**
         * Get {@linkplain Effect}s from the cache
         *
         * @return a list of {@linkplain Effect}
         */
        public List<Effect> getCachedEffects() {
            // When loaded, this returns the live internal list, so changes a caller makes to it
            // change the cache. Before loading it returns the immutable empty list, whose add
            // throws UnsupportedOperationException.
            return (isEffectsLoaded) ? (effects) : (Collections.<Effect>emptyList());
        }

        /**
         * Get the name of this Look entity
         *
         * @return a instance of LocalizedString
         */
        public LocalizedString getName() {
            return localizedName;
        }

        @Override
        public String toString() {
            final StringBuilder result = new StringBuilder();
            result.append("id: ")
                    .append(id)
                    .append(" thumbnail: ")
                    .append(thumbnail)
                    .append(" version: ")
                    .append(version)
                    .append("\n");
            // Walks the internal effects list directly and reads each Effect's public fields. An
            // unloaded Look therefore prints only its header line.
            for (Effect effect : effects) {
                result.append("effetType: ")
                        .append(effect.getEffectType().name())
                        .append(" externalPatternGUID: ")
                        .append(effect.externalPatternGUID).append("\n");
                // Each color prints as a literal FF followed by its red, green and blue levels as
                // two-digit hex. For example r=255, g=0, b=128 prints FFFF0080. The color's real
                // alpha is never shown.
                for (MakeupColor color : effect.colors) {
                    result.append("color: ")
                            .append(String.format("FF%02X%02X%02X", color.getRLevel(),
                                color.getGLevel(), color.getBLevel()))
                            .append(" intensity: ")
                            .append(color.getIntensity())
                            .append("\n");
                }
                // Intensities are optional here: an effect with null intensities simply skips that
                // line instead of failing.
                if (effect.intensities != null) {
                    result.append("intensities: ")
                            .append(effect.intensities)
                            .append("\n");
                }
                result.append("\n");
            }
            return result.toString();
        }

        /**
         * NULL sentinel for Look, with empty strings, version 1, DEFAULT source and an effect
         * cache that stays empty unless someone calls setEffects on it.
         */
        public static final Look NULL = new Look("", "", "", 1f, new LocalizedString(),
            new LocalizedString(), SourceType.DEFAULT, "");
    }

    /**
     * {@linkplain Effect} is an entity to describe the program of how the beauty mode should be
     * drawn.
     */
    public static class Effect {
        private final BeautyMode effectType;
        /**
         * colors is public and final, so the list reference cannot change, but its contents can be
         * changed through either the field or getColors. The list is kept as passed in, without a
         * copy.
         */
        public final List<MakeupColor> colors;
        public final String externalPatternGUID;
        private final String effectId;
        private final String styleGuid;
        /**
         * Intensities are reachable both as a public field and through getIntensities.
         * Look.toString tolerates null here, but getIntensity, getHiddenIntensity and getRadius
         * call straight into the object.
         */
        public final EffectInfo.Intensities intensities;
        private final EffectInfo.Extras extras;

        public EffectInfo.Extras getExtras() {
            return extras;
        }

        public EffectInfo.Intensities getIntensities() {
            return intensities;
        }

        public Effect(BeautyMode effectType, String externalPatternGUID, List<MakeupColor> colors, EffectInfo.Intensities intensities, String styleGuid, EffectInfo.Extras extras) {
            // Convenience form that passes an empty effectId and hands everything else to the full
            // constructor.
            this(/* effectId */ "", effectType, externalPatternGUID, colors, intensities, styleGuid, extras);
        }

        public Effect(String effectId, BeautyMode effectType, String externalPatternGUID, List<MakeupColor> colors, EffectInfo.Intensities intensities, String styleGuid, EffectInfo.Extras extras) {
            this.effectId = effectId;
            this.effectType = effectType;
            this.externalPatternGUID = externalPatternGUID;
            this.colors = colors;
            this.intensities = intensities;
            this.styleGuid = styleGuid;
            this.extras = extras;
        }

        public String getEffectId() {
            return effectId;
        }

        public BeautyMode getEffectType() {
            return effectType;
        }

        public String getPatternGUID() {
            return externalPatternGUID;
        }

        /**
         * This getter and the ones below that read extras hold no state of their own. Every call
         * reads through the stored EffectInfo.Extras, so an Effect built with null extras throws a
         * NullPointerException on any of them.
         */
        public String getPaletteGUID() {
            return extras.getPaletteID();
        }

        public String getItemGuid() {
            return extras.getItemGuid();
        }

        public float getVersion() {
            return extras.getVersion();
        }

        public int getGlobalIntensity() {
            return extras.getGlobalIntensity();
        }

        public int getPatternMaskIndex() {
            return extras.getPatternMaskIndex();
        }

        public int getPaletteColorIndex() {
            return extras.getPaletteColorIndex();
        }

        public int getThickness() {
            return extras.getThickness();
        }

        public int getSmoothness() {
            return extras.getSmoothness();
        }


        public int getColorCount() {
            return colors.size();
        }

        public List<MakeupColor> getColors() {
            return colors;
        }

        /**
         * Intensity, hidden intensity and radius are read from the stored intensities object on
         * every call and never cached.
         */
        public int getIntensity() {
            return intensities.getIntensity();
        }

        public int getHiddenIntensity() {
            return intensities.getHiddenIntensity();
        }

        public int getRadius() {
            return intensities.getRadius();
        }

        public int getColoredMaskIndex() {
            return extras.getColoredMaskIndex();
        }

        /**
         * Parses the extras position string on every call. A value that is not left, right or both
         * (in any case) comes back as UNDEFINED.
         */
        public Position getPosition() {
            return Position.of(extras.getPosition());
        }

        /**
         * Converts the extras string through FoundationIntensityMode.of. Only "extreme" in any
         * case gives EXTREME; every other value gives NORMAL.
         */
        public FoundationIntensityMode getFoundationIntensityMode() {
            return FoundationIntensityMode.of(extras.getFoundationIntensityMode());
        }

        public String getStyleGUID() {
            return styleGuid;
        }

        public enum Position {
            LEFT("left"), RIGHT("right"), BOTH("both"), UNDEFINED("");
            public final String name;

            Position(String name) {
                this.name = name;
            }

            /**
             * Matches name case-insensitively in declaration order. For example "Both" returns
             * BOTH. Null, the empty string and unknown text all return UNDEFINED.
             */
            public static Position of(String value) {
                for (Position p : values()) {
                    if (p.name.equalsIgnoreCase(value)) {
                        return p;
                    }
                }
                return UNDEFINED;
            }
        }
    }

    /**
     * {@linkplain Palette} is an instance for describing the style of
     * makeup.
     */
    public static class Palette {

        private final String paletteGuid;
        private final String colorSetGuid;
        private final int colorCount;
        private final LocalizedString localizedName;
        private final String thumbnail;
        private final String colorNumber;
        private final SourceType source;
        private final float version;
        private final Boolean newFlag;
        private final String skuGuid;
        private final String subtype;
        private final String extraData;
        private final BeautyMode beautyMode;
        /**
         * The only mutable Palette field. It stays null until cacheColorList is called.
         */
        private List<MakeupColor> cachedColorList;

        /**
         * Stores every argument unchanged. The colorCount parameter is kept separately and does
         * not have to match the size of any list cached later.
         */
        public Palette(String paletteGuid, String colorSetGuid, int colorCount,
                       LocalizedString name, String thumbnail, String colorNumber,
                       SourceType source, float version, Boolean newFlag, String skuGuid, String subtype, String extraData, BeautyMode beautyMode) {
            this.paletteGuid = paletteGuid;
            this.colorSetGuid = colorSetGuid;
            this.colorCount = colorCount;
            this.localizedName = name;
            this.thumbnail = thumbnail;
            this.colorNumber = colorNumber;
            this.source = source;
            this.version = version;
            this.newFlag = newFlag;
            this.skuGuid = skuGuid;
            this.subtype = subtype;
            this.extraData = extraData;
            this.beautyMode = beautyMode;
        }

        public String getPaletteGUID() {
            return paletteGuid;
        }

        public String getColorSetGUID() {
            return colorSetGuid;
        }

        public int getColorCount() {
            return colorCount;
        }

        public LocalizedString getName() {
            return localizedName;
        }

        public String getLocaleName() {
            // Unlike Look.getLocaleDescription, this returns null instead of throwing when no
            // localized name was supplied.
            return localizedName == null ? null : localizedName.getLocaleText();
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getColorNumber() {
            return colorNumber;
        }

        public SourceType getSource() {
            return source;
        }

        public Boolean isNew() {
            return newFlag;
        }

        /**
         * Set {@linkplain MakeupColor}s into the cache
         *
         * @param colorList a list of {@linkplain MakeupColor}
         */
        public void cacheColorList(final List<MakeupColor> colorList) {
            // Keeps the caller's list reference without copying it. A later call replaces the
            // cache, and passing null clears it.
            cachedColorList = colorList;
        }

        /**
         * Get {@linkplain MakeupColor}s from the cache
         *
         * @return a list of {@linkplain MakeupColor}
         */
        public List<MakeupColor> getCachedColorList() {
            // Returns null until cacheColorList has been called, so callers must check before
            // iterating.
            return cachedColorList;
        }

        public float getVersion() {
            return version;
        }

        public String getSkuGUID() {
            return skuGuid;
        }

        public String getSubtype() {
            return subtype;
        }

        public String getExtraData() {
            return extraData;
        }

        public BeautyMode getBeautyMode() {
            return beautyMode;
        }

        @Override
        public String toString() {
            return "Palette [paletteGUID='" + paletteGuid + "', colorSetGUID='"
                    + colorSetGuid + "', colorCount=" + colorCount + ", sourceType="
                    + source + ", skuGUID='" + skuGuid + "']";
        }

        /**
         * NULL sentinel for Palette, with zero colors, version 1, DEFAULT source, UNDEFINED beauty
         * mode, and null subtype and extra data.
         */
        public static final Palette NULL = new Palette("", "", 0, new LocalizedString(),
            "", "", SourceType.DEFAULT, 1f, false, "", null, null, BeautyMode.UNDEFINED);
    }

    /**
     * {@linkplain MakeupColor} is an entity containing the standard
     * RBG color data for processing
     */
    public static final class MakeupColor {
        /**
         * setGuid stays null for colors built from a bare int, because only the full and copy
         * constructors assign it.
         */
        private String setGuid;
        private int rLevel;
        private int gLevel;
        private int bLevel;
        /**
         * An intensity of -1 means it was never set. The single-int constructor leaves it at -1.
         */
        private int intensity = -1;

        /**
         * color is the packed ARGB value. The r, g and b levels are recomputed only by the
         * constructors, so writing this public field directly leaves getRLevel, getGLevel and
         * getBLevel returning values from the earlier color.
         */
        public int color;

        /**
         * Every instance owns its own ExtraData. It starts at the sentinel defaults declared in
         * ExtraData until a constructor or setter overwrites them.
         */
        private final ExtraData extraData = new ExtraData();

        /**
         * The constructor of MakeupColor This method requires a color code point.
         *
         * @param color color code point
         */
        public MakeupColor(final int color) {
            // Splits the packed color into its channel levels. For example 0xFF336699 gives r=51,
            // g=102 and b=153.
            this.color = color;
            setRgbLevels(color);
        }

        public MakeupColor(final int color, final int intensity, final String setGuid,
                           final int levelMax, final int levelDefault, final boolean isShimmerOn,
                           final int shimmerIntensity, final int[] engineColor, int shineIntensity, String hairDyeMode, int glow,
                           int coverage, int skinSmooth) {
            // Delegates first so the color and channel levels are set, then fills intensity, guid
            // and extras. The engineColor array is stored as the same reference the caller passed
            // in, not a copy.
            this(color);
            this.intensity = intensity;
            this.setGuid = setGuid;
            this.extraData.levelMax = levelMax;
            this.extraData.levelDefault = levelDefault;
            this.extraData.shimmer = isShimmerOn;
            this.extraData.shimmerIntensity = shimmerIntensity;
            this.extraData.engineColor = engineColor;
            this.extraData.shineIntensity = shineIntensity;
            this.extraData.hairDyeMode = hairDyeMode;
            this.extraData.glowIntensity = glow;
            this.extraData.coverageIntensity = coverage;
            this.extraData.skinSmoothIntensity = skinSmooth;
        }

        /**
         * This is a construction method which takes the reference of an existing MakeupColor.
         *
         * @param src The source which this method will clone from.
         */
        public MakeupColor(final MakeupColor src) {
            // Starting from this(0) gives color 0 with every extra at its default. A null source
            // therefore yields exactly that color instead of throwing.
            this(0);
            if (src != null) {
                intensity = src.getIntensity();
                this.color = src.getColor();
                this.setGuid = src.getSetGUID();
                this.extraData.levelMax = src.getLevelMax();
                this.extraData.levelDefault = src.getLevelDefault();
                this.extraData.shimmer = src.isShimmer();
                this.extraData.shimmerIntensity = src.getShimmerIntensity();
                // getEngineColor returns the source's array reference itself, so the copy and the
                // source share one engine color array. Changing an element in one shows up in the
                // other.
                this.extraData.engineColor = src.getEngineColor();
                this.extraData.shineIntensity = src.getShineIntensity();
                // Reads the raw string field rather than calling getHairDyeMode. That getter maps
                // the string to an enum, and copying the enum would lose the original text.
                this.extraData.hairDyeMode = src.extraData.hairDyeMode;
                this.extraData.glowIntensity = src.getGlowIntensity();
                this.extraData.coverageIntensity = src.getCoverageIntensity();
                this.extraData.skinSmoothIntensity = src.getSkinSmoothIntensity();
                // The levels have to be recomputed because this(0) derived them from 0 before the
                // source's color was copied in.
                setRgbLevels(this.color);
            }
        }

        public MakeupColor(MakeupColor src, int shadowStrength) {
            this(src);
            if (src != null) {
                // The second argument replaces the copied packed color, and every other setting
                // stays as copied from src. When src is null, the color stays 0 and shadowStrength
                // is ignored.
                this.color = shadowStrength;
                setRgbLevels(this.color);

            }
        }

        public int getRLevel() {
            return rLevel;
        }

        public int getGLevel() {
            return gLevel;
        }

        public int getBLevel() {
            return bLevel;
        }

        public int getIntensity() {
            return intensity;
        }

        public int getColor() {
            return color;
        }

        public int getLevelMax() {
            return extraData.levelMax;
        }

        public int getLevelDefault() {
            return extraData.levelDefault;
        }

        public String getSetGUID() {
            return setGuid;
        }

        /**
         * Color.red, Color.green and Color.blue take bits 16-23, 8-15 and 0-7 of the packed int,
         * so each channel is in 0-255 and alpha is dropped.
         */
        private void setRgbLevels(int pixel) {
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);

            if (red <= -1 || red >= 256) {

                rLevel = 0;
            } else {
                rLevel = red;
            }

            if (green <= -1 || green >= 256) {

                gLevel = 0;
            } else {
                gLevel = green;
            }
            if (blue <= -1 || blue >= 256) {

                bLevel = 0;
            } else {
                bLevel = blue;
            }
        }

        /**
         * The setter of this value intensity.
         *
         * @param intensity The intensity of color in percent
         */
        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        /**
         * Formats the full ARGB int, alpha included, as eight uppercase hex digits with zero
         * padding. For example 0xFFFF0000 gives "FFFF0000", and 0x00FF00 gives "0000FF00".
         */
        public String getColorCode() {
            return String.format("%08X", color);
        }


        /**
         * Get the intensity of shimmer
         *
         * @return the shimmer intensity
         */
        public int getShimmerIntensity() {
            return extraData.shimmerIntensity;
        }

        /**
         * Set the intensity of shimmer
         */
        public void setShimmerIntensity(int intensity) {
            extraData.shimmerIntensity = intensity;
        }

        /**
         * Set the status of shimmer to on or off
         *
         * @param isShimmerOn is "On" or not
         */
        public void setShimmer(boolean isShimmerOn) {
            extraData.shimmer = isShimmerOn;
        }

        /**
         * Get the status of shimmer
         *
         * @return true/false for "On"/"Off" respectively
         */
        public boolean isShimmer() {
            return extraData.shimmer;
        }

        /**
         * Set the shine intensity of the hair dye.
         *
         * @param intensity shine intensity of the hair dye.
         */
        public void setShineIntensity(int intensity) {
            extraData.shineIntensity = intensity;
        }

        /**
         * Get the shine intensity of the hair dye.
         *
         * @return shine intensity of the hair dye.
         */
        public int getShineIntensity() {
            return extraData.shineIntensity;
        }

        /**
         * Get the glow intensity
         *
         * @return the glow intensity
         */
        public int getGlowIntensity() {
            return extraData.glowIntensity;
        }

        /**
         * Get the coverage intensity
         *
         * @return the coverage intensity
         */
        public int getCoverageIntensity() {
            return extraData.coverageIntensity;
        }

        /**
         * Get the skin smooth intensity
         *
         * @return the skin smooth intensity
         */
        public int getSkinSmoothIntensity() {
            return extraData.skinSmoothIntensity;
        }


        /**
         * If the input color is same to the color of this object
         *
         * @param o The color object to be compared
         * @return true for it has the same color code, default level and max level; false for it doesn't.
         */
        @Override
        public boolean equals(Object o) {
            // Equality looks only at the packed color and the two level values. Intensity,
            // shimmer, shine, guid and engine colors are ignored, so two colors that differ only
            // in intensity are equal.
            if (o == this) {
                return true;
            }
            if (!(o instanceof MakeupColor)) {
                return false;
            }
            MakeupColor color1 = (MakeupColor) o;
            return (this.color == color1.getColor()
                    && this.getLevelDefault() == color1.getLevelDefault()
                    && this.getLevelMax() == color1.getLevelMax());
        }

        /**
         * Get the color code
         *
         * @return an int for color code
         */
        @Override
        public int hashCode() {
            // Hashing on the color alone is consistent with equals, because equal objects always
            // share the same color.
            return this.color;
        }

        public int[] getEngineColor() {
            return extraData.engineColor;
        }

        public UIHairDyeMode getHairDyeMode() {
            // Only the text "salon", in any case, selects salon mode. A null mode or any other
            // text selects generic mode.
            if ("salon".equalsIgnoreCase(extraData.hairDyeMode)) {
                return UIHairDyeMode.HAIR_DYE_SALON_MODE;
            } else {
                return UIHairDyeMode.HAIR_DYE_GENERIC_MODE;
            }
        }

        /**
         * Compares a different set of fields from equals: color, intensity, shine intensity,
         * shimmer intensity and the shimmer flag, but not the two levels. A null argument gives
         * false.
         */
        public final boolean isSameSetting(MakeupColor otherColor) {

            return (otherColor != null)
                    && this.getColor() == otherColor.getColor()
                    && this.getIntensity() == otherColor.getIntensity()
                    && this.getShineIntensity() == otherColor.getShineIntensity()
                    && this.getShimmerIntensity() == otherColor.getShimmerIntensity()
                    && this.isShimmer() == otherColor.isShimmer();
        }


        public static class ExtraData {
            /**
             * These static settings are shared by every parse and format call. -1 marks an empty
             * engine color slot, and there are eight slots.
             */
            static int defaultEngineColor = -1;
            static int engineColorCount = 8;


            /**
             * -1, and -1000 for glow and skin smooth, mean the value was never set. The int form
             * of toJSON drops exactly these values for glow, coverage and skin smooth. The levels
             * are written only when above 0, so a -1 level is dropped too.
             */
            int levelMax = -1;
            int levelDefault = -1;
            boolean shimmer;
            int shimmerIntensity = -1;
            int[] engineColor;
            int shineIntensity = -1;
            String hairDyeMode;
            int glowIntensity = -1000;
            int coverageIntensity = -1;
            int skinSmoothIntensity = -1000;

            /**
             * Normalizes a comma list into the eight-slot form. Null and the empty string both
             * return the empty string. Any other input is parsed into eight ints and then
             * re-formatted by the int[] overload.
             */
            public static String formatEngineColorString(final String engineColorString) {
                if (engineColorString == null) {
                    Log.v(TAG, "formatEngineColorString(), Info. engineColorString is null");
                    return "";
                }

                if (engineColorString.isEmpty()) {
                    return "";
                }

                // String.split drops trailing empty strings, so "5,," yields a single element.
                // Missing slots are then filled with the default value in the loop below.
                final String[] engineColors = engineColorString.split(",");
                final int size = engineColorCount;
                final int[] engineColor = new int[size];

                for (int i = 0; i < size; i++) {
                    if (i < engineColors.length && engineColors[i] != null && !engineColors[i].isEmpty()) {
                        // Integer.parseInt rejects non-numeric text and padded text such as " 5".
                        // The NumberFormatException is not caught here, so it reaches the caller.
                        engineColor[i] = Integer.parseInt(engineColors[i]);
                    } else {
                        engineColor[i] = defaultEngineColor;
                    }
                }

                // Re-formatting turns every -1, whether defaulted or written explicitly, into an
                // empty slot. For example "10,,20" becomes [10,-1,20,-1,-1,-1,-1,-1] and comes out
                // as "10,,20,,,,,".
                return formatEngineColorString(engineColor);
            }

            /**
             * Formats engine colors to a "#,#,#,#,#,#,#,#" String. Values equal to the default color are left empty.
             *
             * @param engineColor 0~8 colors input
             * @return String in "#,#,#,#,#,#,#,#"
             */
            public static String formatEngineColorString(final int[] engineColor) {
                if (engineColor == null) {
                    Log.e(TAG, "formatEngineColorString(), Info. engineColor is null");
                    return "";
                }

                StringBuilder temp = new StringBuilder();

                // Always walks eight slots, whatever the array length. A slot holding the default
                // -1, or lying past the end of the array, contributes no digits, but its comma
                // position is kept.
                for (int i = 0, size = engineColorCount; i < size; i++) {
                    if (i < engineColor.length && engineColor[i] != defaultEngineColor) {
                        temp.append(engineColor[i]);
                    }

                    // A comma follows every slot except the one at index engineColor.length - 1.
                    // With an eight-element array that gives seven commas separating eight slots.
                    if (i != engineColor.length - 1) {
                        temp.append(",");
                    }
                }

                String result = temp.toString();

                // Eight empty slots in a row collapse to the empty string, so an all-default color
                // list is stored as nothing at all.
                if (",,,,,,,".equals(result)) {
                    result = "";
                }

                return result;
            }

            /**
             * Inverse of the string formatter. It always returns an eight-element array. Null or
             * empty input gives eight -1 values, and "3,4" gives [3,4,-1,-1,-1,-1,-1,-1].
             * Non-numeric slots throw NumberFormatException.
             */
            public static int[] getEngineColors(String engineColorString) {

                if (engineColorString == null) {
                    engineColorString = "";
                }

                final String[] engineColors = engineColorString.split(",");
                final int[] engineColor = new int[engineColorCount];

                for (int i = 0; i < engineColorCount; i++) {
                    if (i < engineColors.length && engineColors[i] != null && !engineColors[i].isEmpty()) {
                        engineColor[i] = Integer.parseInt(engineColors[i]);
                    } else {
                        engineColor[i] = defaultEngineColor;
                    }
                }
                return engineColor;
            }

            /**
             * Each argument is written as a JSON string under its key, but only when
             * TextUtils.isEmpty reports it neither null nor empty. Keys for missing values are
             * left out entirely rather than written as null.
             */
            public static JSONObject toJSON(final String levelMax, final String levelDefault,
                                            final String isShimmerOn, final String shimmerIntensity, final String engineColor,
                                            String shineIntensity, String hairDye, String glowIntensity, String coverageIntensity,
                                            String skinSmoothIntensity) {
                final JSONObject extra = new JSONObject();


                // If put throws JSONException, the exception is logged and the object is returned
                // holding whatever keys were added before the failure.
                try {
                    if (!TextUtils.isEmpty(levelMax)) {
                        extra.put("level_max", levelMax);
                    }
                    if (!TextUtils.isEmpty(levelDefault)) {
                        extra.put("level_default", levelDefault);
                    }
                    if (!TextUtils.isEmpty(isShimmerOn)) {
                        extra.put("is_shimmer", isShimmerOn);
                    }
                    if (!TextUtils.isEmpty(shimmerIntensity)) {
                        extra.put("shimmer_intensity", shimmerIntensity);
                    }
                    if (!TextUtils.isEmpty(engineColor)) {
                        extra.put("engine_color", engineColor);
                    }
                    if (!TextUtils.isEmpty(shineIntensity)) {
                        extra.put("shine_intensity", shineIntensity);
                    }
                    if (!TextUtils.isEmpty(hairDye)) {
                        extra.put("hair_dye_mode", hairDye);
                    }
                    if (!TextUtils.isEmpty(glowIntensity)) {
                        extra.put("glow_intensity", glowIntensity);
                    }
                    if (!TextUtils.isEmpty(coverageIntensity)) {
                        extra.put("coverage_intensity", coverageIntensity);
                    }
                    if (!TextUtils.isEmpty(skinSmoothIntensity)) {
                        extra.put("skin_smooth_intensity", skinSmoothIntensity);
                    }
                } catch (final JSONException ex) {
                    Log.e(TAG, "", ex);
                }

                return extra;
            }

            public static JSONObject toJSON(final int levelMax, final int levelDefault,
                                            final boolean isShimmerOn, final int shimmerIntensity,
                                            String engineColor, int shineIntensity, String hairDyeMode,
                                            int glowIntensity, int coverageIntensity, int skinSmoothIntensity) {
                // The engine color is normalized before use. An all-default list becomes the empty
                // string and its key is omitted, and any -1 entries become empty slots. Malformed
                // numbers throw NumberFormatException here, before any JSON is built.
                engineColor = formatEngineColorString(engineColor);

                // Omission rules per field: level max and level default are written only when
                // above 0. The shimmer flag, shimmer intensity and shine intensity are always
                // written, even as -1. Hair dye mode is dropped when null or empty. Glow is
                // dropped only at -1000, coverage only at -1, and skin smooth only at -1000.
                return toJSON(levelMax > 0 ? String.valueOf(levelMax) : "", levelDefault > 0 ? String.valueOf(levelDefault) : "",
                        String.valueOf(isShimmerOn), String.valueOf(shimmerIntensity), engineColor, String.valueOf(shineIntensity), hairDyeMode,
                        glowIntensity != -1000 ? String.valueOf(glowIntensity) : "",
                        coverageIntensity != -1 ? String.valueOf(coverageIntensity) : "",
                        skinSmoothIntensity != -1000 ? String.valueOf(skinSmoothIntensity) : "");

            }
        }
    }

    /**
     * {@linkplain Mask} is an entity containing the information used to
     * load specific textures for mask-BeautyModes.
     */
    public static final class Mask {
        private final String patternId;
        private final String src;
        private final String shapeSrc;
        private final String imageSrc;
        private final String secondSrc;
        private final Mask.Position position;
        private final Point eyeleft;
        private final Point eyetop;
        private final Point eyeright;
        private final Point eyebottom;
        private final Mask.EyeShadowSide eyeShadowSide;
        private final Point browHead;
        private final Point browTop;
        private final Point browTail;
        private final Point basicBrowHead;
        private final Point basicBrowTop;
        private final Point basicBrowTail;
        private final Point basicEyeHead;
        private final Point basicEyeTop;
        private final Point basicEyeTail;
        private final Point anchorLeft;
        private final Point anchorRight;
        private final Point anchorLeftTop;
        private final Point anchorLeftBottom;
        private final Point anchorRightTop;
        private final Point anchorRightBottom;
        /**
         * The width is kept as the raw string and parsed only when getMaskWidth is called.
         */
        private final String maskWidth;
        private final int order;
        private final String thumbnail;
        private final String colorSetGuid;
        private final Point anchorLeftEye;
        private final Point anchorRightEye;
        private final Point anchorLeftFace;
        private final Point anchorRightFace;
        /**
         * Like maskWidth, the shadow strength is stored as text and turned into an int in its
         * getter.
         */
        private final String wigShadowStrength;
        private final String obbPath;
        private final String obbPathLeft;
        private final String obbPathRight;
        private final String occluderPath;
        private final int hairWarpingStrength;
        private final String shapeSrc3d;
        private final Point browHead3d;
        private final Point browTop3d;
        private final Point browTail3d;
        private final int browPositionX;
        private final int browPositionY;
        private final int browThickness;
        private final int browCurvature;
        private final int browDefinition;
        private final int browOversizeRatio;
        private final Point upperHead3d;
        private final Point upperMiddle3d;
        private final Point upperTail3d;
        private final Point lowerHead3d;
        private final Point lowerMiddle3d;
        private final Point lowerTail3d;
        private final String featherSrc3d;
        private final boolean browGoldenRatio;
        private final boolean browMatchThickness;
        private final int browHeadLocation;
        private final int browTailLocation;
        private final String objectDistanceRatio;
        private final boolean rigidBody;
        private final String objectDistanceRatioBack;
        private final String objectDistanceRatioPalm;

        /**
         * Stores every argument as given. The android.graphics.Point objects are mutable and kept
         * by reference, so changing a Point after passing it in also changes what this mask
         * returns.
         */
        public Mask(final String patternId, final String src, final String shapeSrc, final String imageSrc,
                    final String secondSrc, final Position position,
                    final Point eyeleft, final Point eyetop,
                    final Point eyeright, final Point eyebottom,
                    final EyeShadowSide eyeShadowSide,
                    final Point browHead, final Point browTop, final Point browTail,
                    final Point basicBrowHead, final Point basicBrowTop, final Point basicBrowTail,
                    final Point basicEyeHead, final Point basicEyeTop, final Point basicEyeTail,
                    final Point anchorLeft, final Point anchorRight,
                    final Point anchorLeftTop, final Point anchorLeftBottom, final Point anchorRightTop, final Point anchorRightBottom,
                    final String maskWidth, final int order, final String thumbnail,
                    final String colorSetGuid, final Point anchorLeftEye,
                    final Point anchorRightEye, final Point anchorLeftFace, final Point anchorRightFace,
                    final String wigShadowStrength, final String obbPath, final String obbPathLeft,
                    final String obbPathRight, final String occluderPath, final int hairWarpingStrength,
                    final String shapeSrc3d,
                    final Point browHead3d, final Point browTop3d, final Point browTail3d, final int browPositionX, final int browPositionY,
                    final int browThickness, final int browCurvature, final int browDefinition, final int browOversizeRatio,
                    Point upperHead3d, Point upperMiddle3d, Point upperTail3d,
                    Point lowerHead3d, Point lowerMiddle3d, Point lowerTail3d,
                    String featherSrc3d, boolean browGoldenRatio, boolean browMatchThickness, int browHeadLocation, int browTailLocation,
                    String objectDistanceRatio, boolean rigidBody, String objectDistanceRatioBack, String objectDistanceRatioPalm) {
            this.patternId = patternId;
            this.src = src;
            this.shapeSrc = shapeSrc;
            this.imageSrc = imageSrc;
            this.secondSrc = secondSrc;
            this.position = position;
            this.eyeleft = eyeleft;
            this.eyetop = eyetop;
            this.eyeright = eyeright;
            this.eyebottom = eyebottom;
            this.eyeShadowSide = eyeShadowSide;
            this.browHead = browHead;
            this.browTop = browTop;
            this.browTail = browTail;
            this.basicBrowHead = basicBrowHead;
            this.basicBrowTop = basicBrowTop;
            this.basicBrowTail = basicBrowTail;
            this.basicEyeHead = basicEyeHead;
            this.basicEyeTop = basicEyeTop;
            this.basicEyeTail = basicEyeTail;
            this.anchorLeft = anchorLeft;
            this.anchorRight = anchorRight;
            this.anchorLeftTop = anchorLeftTop;
            this.anchorLeftBottom = anchorLeftBottom;
            this.anchorRightTop = anchorRightTop;
            this.anchorRightBottom = anchorRightBottom;
            this.maskWidth = maskWidth;
            this.order = order;
            this.thumbnail = thumbnail;
            this.colorSetGuid = colorSetGuid;
            this.anchorLeftEye = anchorLeftEye;
            this.anchorRightEye = anchorRightEye;
            this.anchorLeftFace = anchorLeftFace;
            this.anchorRightFace = anchorRightFace;
            this.wigShadowStrength = wigShadowStrength;
            this.obbPath = obbPath;
            this.obbPathLeft = obbPathLeft;
            this.obbPathRight = obbPathRight;
            this.occluderPath = occluderPath;
            this.hairWarpingStrength = hairWarpingStrength;
            this.shapeSrc3d = shapeSrc3d;
            this.browHead3d = browHead3d;
            this.browTop3d = browTop3d;
            this.browTail3d = browTail3d;
            this.browPositionX = browPositionX;
            this.browPositionY = browPositionY;
            this.browThickness = browThickness;
            this.browCurvature = browCurvature;
            this.browDefinition = browDefinition;
            this.browOversizeRatio = browOversizeRatio;
            this.upperHead3d = upperHead3d;
            this.upperMiddle3d = upperMiddle3d;
            this.upperTail3d = upperTail3d;
            this.lowerHead3d = lowerHead3d;
            this.lowerMiddle3d = lowerMiddle3d;
            this.lowerTail3d = lowerTail3d;
            this.featherSrc3d = featherSrc3d;
            this.browGoldenRatio = browGoldenRatio;
            this.browMatchThickness = browMatchThickness;
            this.browHeadLocation = browHeadLocation;
            this.browTailLocation = browTailLocation;
            this.objectDistanceRatio = objectDistanceRatio;
            this.rigidBody = rigidBody;
            this.objectDistanceRatioBack = objectDistanceRatioBack;
            this.objectDistanceRatioPalm = objectDistanceRatioPalm;
        }

        public String getPatternId() {
            return patternId;
        }

        public String getSrc() {
            return src;
        }

        public String getShapeSrc() {
            return shapeSrc;
        }

        public String getImageSrc() {
            return imageSrc;
        }

        public String getSecondSrc() {
            return secondSrc;
        }

        public Position getPosition() {
            return position;
        }

        public Point getEyeleft() {
            return eyeleft;
        }

        public Point getEyetop() {
            return eyetop;
        }

        public Point getEyeright() {
            return eyeright;
        }

        public Point getEyebottom() {
            return eyebottom;
        }

        public EyeShadowSide getEyeShadowSide() {
            return eyeShadowSide;
        }

        public Point getBrowHead() {
            return browHead;
        }

        public Point getBrowTop() {
            return browTop;
        }

        public Point getBrowTail() {
            return browTail;
        }

        public Point getBasicBrowHead() {
            return basicBrowHead;
        }

        public Point getBasicBrowTop() {
            return basicBrowTop;
        }

        public Point getBasicBrowTail() {
            return basicBrowTail;
        }

        public Point getBasicEyeHead() {
            return basicEyeHead;
        }

        public Point getBasicEyeTop() {
            return basicEyeTop;
        }

        public Point getBasicEyeTail() {
            return basicEyeTail;
        }

        public Point getAnchorLeft() {
            return anchorLeft;
        }

        public Point getAnchorRight() {
            return anchorRight;
        }

        public Point getAnchorLeftEye() {
            return anchorLeftEye;
        }

        public Point getAnchorRightEye() {
            return anchorRightEye;
        }

        public Point getAnchorLeftFace() {
            return anchorLeftFace;
        }

        public Point getAnchorRightFace() {
            return anchorRightFace;
        }

        public Point getAnchorLeftTop() {
            return anchorLeftTop;
        }

        public Point getAnchorLeftBottom() {
            return anchorLeftBottom;
        }

        public Point getAnchorRightTop() {
            return anchorRightTop;
        }

        public Point getAnchorRightBottom() {
            return anchorRightBottom;
        }

        /**
         * Parses the stored text on every call. Null and non-integer text both become -1, because
         * Integer.parseInt reports both with NumberFormatException. For example "120" gives 120
         * and "12.5" gives -1.
         */
        public int getMaskWidth() {
            try {
                return Integer.parseInt(this.maskWidth);
            } catch (NumberFormatException ex) {
                return -1;
            }
        }

        public int getOrder() {
            return order;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getColorSetGuid() {
            return colorSetGuid;
        }

        /**
         * Same parsing rule as getMaskWidth: an integer string gives its value, and null or
         * anything else gives -1.
         */
        public int getWigShadowStrength() {
            try {
                return Integer.parseInt(this.wigShadowStrength);
            } catch (NumberFormatException ex) {
                return -1;
            }
        }

        public String getObbPath() {
            return obbPath;
        }

        public String getObbPathLeft() {
            return obbPathLeft;
        }

        public String getObbPathRight() {
            return obbPathRight;
        }

        public String getOccluderPath() {
            return occluderPath;
        }

        /**
         * Returns the stored int as given. Unlike its neighbors, this accessor has no get prefix,
         * so callers must use the bare name.
         */
        public int hairWarpingStrength() {
            return hairWarpingStrength;
        }

        public String getShapeSrc3d() {
            return shapeSrc3d;
        }

        public Point getBrowHead3d() {
            return browHead3d;
        }

        public Point getBrowTop3d() {
            return browTop3d;
        }

        public Point getBrowTail3d() {
            return browTail3d;
        }

        public int getBrowPositionX() {
            return browPositionX;
        }

        public int getBrowPositionY() {
            return browPositionY;
        }

        public int getBrowThickness() {
            return browThickness;
        }

        public int getBrowCurvature() {
            return browCurvature;
        }

        public int getBrowDefinition() {
            return browDefinition;
        }

        public int getBrowOversizeRatio() {
            return browOversizeRatio;
        }


        public Point getUpperHead3d() {
            return upperHead3d;
        }

        public Point getUpperMiddle3d() {
            return upperMiddle3d;
        }

        public Point getUpperTail3d() {
            return upperTail3d;
        }

        public Point getLowerHead3d() {
            return lowerHead3d;
        }

        public Point getLowerMiddle3d() {
            return lowerMiddle3d;
        }

        public Point getLowerTail3d() {
            return lowerTail3d;
        }

        public String getFeatherSrc3d() {
            return featherSrc3d;
        }

        public boolean isEnabledBrowGoldenRatio() {
            return browGoldenRatio;
        }

        public boolean isEnabledBrowMatchThickness() {
            return browMatchThickness;
        }

        public int getBrowHeadLocation() {
            return browHeadLocation;
        }

        public int getBrowTailLocation() {
            return browTailLocation;
        }

        public String getObjectDistanceRatio() {
            return objectDistanceRatio;
        }

        public boolean isRigidBody() {
            return rigidBody;
        }

        public String getObjectDistanceRatioBack() {
            return objectDistanceRatioBack;
        }

        public String getObjectDistanceRatioPalm() {
            return objectDistanceRatioPalm;
        }

        /**
         * Compares the input case-insensitively against the constant names in a fixed order, and
         * anything unmatched gives NONE. For example "upper" gives UPPER. A null argument throws
         * NullPointerException, because equalsIgnoreCase is called on it.
         */
        public static Position convertStringToPosition(String strPosition) {
            Position pos = Position.NONE;
            if (strPosition.equalsIgnoreCase(Position.LEFT.name())) {
                pos = Position.LEFT;
            } else if (strPosition.equalsIgnoreCase(Position.RIGHT.name())) {
                pos = Position.RIGHT;
            } else if (strPosition.equalsIgnoreCase(Position.UPPER.name())) {
                pos = Position.UPPER;
            } else if (strPosition.equalsIgnoreCase(Position.LOWER.name())) {
                pos = Position.LOWER;
            } else if (strPosition.equalsIgnoreCase(Position.HIGHLIGHT.name())) {
                pos = Position.HIGHLIGHT;
            } else if (strPosition.equalsIgnoreCase(Position.CONTOUR.name())) {
                pos = Position.CONTOUR;
            }
            return pos;
        }

        /**
         * Any unrecognized text falls back to BOTH, so this never rejects a value. A null argument
         * still throws NullPointerException, because the method is called on it.
         */
        public static EyeShadowSide convertStringToEyeShadowSide(String str) {
            EyeShadowSide eyeShadowSide = EyeShadowSide.BOTH;
            if (str.equalsIgnoreCase(EyeShadowSide.BOTH.name())) {
                eyeShadowSide = EyeShadowSide.BOTH;
            } else if (str.equalsIgnoreCase(EyeShadowSide.LEFT.name())) {
                eyeShadowSide = EyeShadowSide.LEFT;
            } else if (str.equalsIgnoreCase(EyeShadowSide.RIGHT.name())) {
                eyeShadowSide = EyeShadowSide.RIGHT;
            }
            return eyeShadowSide;
        }

        /**
         * The parser above compares against name(), so renaming a constant changes which input
         * strings are accepted.
         */
        public enum Position {
            LEFT, RIGHT, UPPER, LOWER, HIGHLIGHT, CONTOUR, NONE
        }

        public enum EyeShadowSide {
            BOTH, LEFT, RIGHT
        }

        public enum FaceContourLayerType {
            HIGHLIGHT, CONTOUR
        }

        @Override
        public String toString() {
            return "Mask [anchorLeft=" + anchorLeft + ", patternId='" + patternId + "', src='" + src
                    + "', shapeSrc='" + shapeSrc + "', imageSrc='" + imageSrc + "', secondSrc='"+secondSrc+"'"+", position=" + position
                    + ", eyeleft=" + eyeleft + ", eyetop="
                    + eyetop + ", eyeright=" + eyeright + ", eyebottom=" + eyebottom
                    + ", eyeShadowSide=" + eyeShadowSide
                    + ", browHead=" + browHead + ", browTop=" + browTop + ", browTail=" + browTail
                    + ", basicBrowHead=" + basicBrowHead + ", basicBrowTop=" + basicBrowTop + ", basicBrowTail=" + basicBrowTail
                    + ", basicEyeHead=" + basicEyeHead + ", basicEyeTop=" + basicEyeTop + ", basicEyeTail=" + basicEyeTail
                    + ", anchorRight=" + anchorRight
                    + ", anchorLeftTop=" + anchorLeftTop + ", anchorLeftBottom=" + anchorLeftBottom
                    + ", anchorRightTop=" + anchorRightTop + ", anchorRightBottom=" + anchorRightBottom
                    + ", maskWidth='" + maskWidth + "', order=" + order + ", thumbnail='"
                    + thumbnail + "', colorSetGuid='" + colorSetGuid+ "', obbPath="+obbPath+"', occluderPath="+occluderPath
                    + ", hairWarpStrength="+hairWarpingStrength
                    + ", browPositionX="+browPositionX + ", browPositionY="+browPositionY + ", browThickness="+browThickness + ", browCurvature="+browCurvature
                    + ", browDefinition="+browDefinition + ", browOversizedRatio="+browOversizeRatio
                    + ", upperHead3d=" + upperHead3d + ", upperMiddle3d=" + upperMiddle3d + ", upperTail3d=" + upperTail3d
                    + ", lowerHead3d=" + lowerHead3d + ", lowerMiddle3d=" + lowerMiddle3d + ", lowerTail3d=" + lowerTail3d
                    + ", featherSrc3d='" + featherSrc3d
                    + "', browGoldenRatio=" + browGoldenRatio + ", browMatchThickness="+browMatchThickness
                    + ", browHeadLocation=" + browHeadLocation + ", browTailLocation=" + browTailLocation
                    + ", objectDistanceRatio=" + objectDistanceRatio + ", isRigidBody=" + rigidBody
                    + ", objectDistanceRatioBack=" + objectDistanceRatioBack
                    + ", objectDistanceRatioPalm=" + objectDistanceRatioPalm + "]";
        }

    }

    // Records where an item came from. Pattern, Look and Palette each store one, and every NULL
    // sentinel uses DEFAULT.
    public enum SourceType {
        DEFAULT, DOWNLOAD, CUSTOM, SKU
    }

    public static class LipstickStyle {
        private final String guid;

        private final Style style;

        private final int innerRatio;
        private final int featherStrength;

        public LipstickStyle(final String guid, final int innerRatio, final int featherStrength) {
            this.guid = guid;
            this.innerRatio = innerRatio;
            this.featherStrength = featherStrength;
            // The style is resolved from the guid once, here, and never changes. A guid that
            // matches no Style value gives NONE.
            this.style = Style.of(guid);
        }

        public String getGuid() {
            return guid;
        }

        public int getInnerRatio() {
            return innerRatio;
        }

        public int getFeatherStrength() {
            return featherStrength;
        }

        public Style getStyle() {
            return style;
        }

        /**
         * The "NULL" guid matches no style, so this sentinel's style is NONE, with both ratios at
         * 50.
         */
        public static final LipstickStyle NULL = new LipstickStyle("NULL", 50, 50);

        public enum Style {
            /**
             * OMBRE and NONE share the same guid. Because of() returns the first match in
             * declaration order, that guid resolves to OMBRE, and NONE comes back only for
             * unmatched guids.
             */
            OMBRE("style_lipstick_01"), UPPER_LOWER("upper_lower"), NONE("style_lipstick_01");

            private final String guid;

            Style(final String guid) {
                this.guid = guid;
            }

            public String getGuid() {
                return guid;
            }

            /**
             * Compares guids case-insensitively rather than checking identity, so this is true
             * only for the constant whose guid equals UPPER_LOWER's.
             */
            public boolean isUpperLower() {
                return UPPER_LOWER.getGuid().equalsIgnoreCase(guid);
            }

            public static Style of(String guid) {
                for (Style style : values()) {
                    if (style.getGuid().equalsIgnoreCase(guid)) {
                        return style;
                    }
                }
                return NONE;
            }
        }
    }

    public static class LipstickProfile {//for lipsticks of Pattern entitiy
        private final LipstickType type;

        public LipstickProfile(final LipstickType type) {
            this.type = type;
        }

        /**
         * Builds a new profile on every call. Two default profiles are therefore never the same
         * reference, and code must compare their types instead.
         */
        public static LipstickProfile getDefault() {
            return new LipstickProfile(LipstickType.NONE);
        }

        public LipstickType getType() {
            return type;
        }

        @Override
        public String toString() {
            return "type: " + type.name();
        }
    }

    // All three modes carry a default color intensity of 50. NONE maps to the same UI eyebrow mode
    // as ORIGINAL and differs from it only by key.
    public enum EyebrowMode {
        ORIGINAL("ORIGINAL", UIEyebrowMode.EYEBROW_ORIGINAL_MODE, 50), ART_DESIGN("ART_DESIGN", UIEyebrowMode.EYEBROW_ART_DESIGN_MODE, 50), NONE("NONE", UIEyebrowMode.EYEBROW_ORIGINAL_MODE, 50);

        private final String key;
        private final UIEyebrowMode uiEyebrowMode;
        private final int defaultColorIntensity;

        EyebrowMode(final String name, final UIEyebrowMode uiEyebrowMode, final int defaultColorIntensity) {
            this.key = name;
            this.uiEyebrowMode = uiEyebrowMode;
            this.defaultColorIntensity = defaultColorIntensity;
        }

        public String getKey() {
            return key;
        }

        public UIEyebrowMode getUIEyebrowMode() {
            return uiEyebrowMode;
        }

        /**
         * Unlike most lookups in this class, this match is exact and case-sensitive. "original" in
         * lower case gives NONE, and so does null.
         */
        public static EyebrowMode of(String typeName) {
            for (EyebrowMode type : values()) {
                if (type.getKey().equals(typeName)) {
                    return type;
                }
            }

            return NONE;
        }

        public int getDefaultColorIntensity() {
            return defaultColorIntensity;
        }
    }

    // Each lipstick type pairs a pattern id, an event texture name and a filter blend mode. NONE
    // reuses the BRIGHT blend mode.
    public enum LipstickType {
        BRIGHT("patten_lipstick_02", "bright", CLMakeupLiveLipStickFilter.BlendMode.BRIGHT),
        THICK("patten_lipstick_01", "thick", CLMakeupLiveLipStickFilter.BlendMode.THICK),
        GLOSS("patten_lipstick_03", "gloss", CLMakeupLiveLipStickFilter.BlendMode.GLOSS),
        ESTEE_HIGH_GLOSS("patten_lipstick_estee_high_gloss", "estee_high_gloss", CLMakeupLiveLipStickFilter.BlendMode.HIGH_GLOSS),
        ESTEE_WET_PEARL("patten_lipstick_estee_wet_pearl", "estee_wet_pearl", CLMakeupLiveLipStickFilter.BlendMode.WET_PEARLIZED),
        TOM_FORD_METALLIC("patten_lipstick_tom_ford_metallic", "tom_ford_metallic", CLMakeupLiveLipStickFilter.BlendMode.METALLIC),
        HOLOGRAPHIC("pattern_lipstick_holographic", "holographic", CLMakeupLiveLipStickFilter.BlendMode.HOLOGRAPHIC),

        NONE("none", "none", CLMakeupLiveLipStickFilter.BlendMode.BRIGHT);

        private final String patternId;
        private final String eventTextureName;
        private final CLMakeupLiveLipStickFilter.BlendMode blendMode;

        LipstickType(String patternId, String eventTextureName, CLMakeupLiveLipStickFilter.BlendMode blendMode) {
            this.patternId = patternId;
            this.eventTextureName = eventTextureName;
            this.blendMode = blendMode;
        }

        public String getPatternId() {
            return patternId;
        }

        public String getEventTextureName() {
            return eventTextureName;
        }

        public CLMakeupLiveLipStickFilter.BlendMode getBlendMode() {
            return blendMode;
        }

        /**
         * Exact, case-sensitive match on the pattern id. Unlike of(), an unknown or null id throws
         * IllegalArgumentException instead of returning NONE.
         */
        public static LipstickType getByPatternId(final String patternId) {
            for (LipstickType type : values()) {
                if (type.patternId.equals(patternId)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Can not get LipstickType by patternId=" + patternId);
        }

        /**
         * Matches the event texture name case-insensitively. For example "Gloss" gives GLOSS, and
         * unknown text or null gives NONE.
         */
        public static LipstickType of(String name) {
            for (LipstickType type : values()) {
                if (type.getEventTextureName().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    public enum TextureSupportedMode {
        TWO_D("2D", true, false),
        THREE_D("3D", false, true),
        CUBE_EYEWEAR("cube_eyewear", false, true),
        REAL_3D("real_3D", false, true),
        ALL("All", true, true),
        /**
         * NONE copies TWO_D's flags by reading that constant while the enum is being initialized.
         * This works only because TWO_D is declared first; moving NONE above it would read a null
         * constant and throw during class initialization.
         */
        NONE("", TWO_D.is2dSupported(), TWO_D.is3dSupported()); //the default mode is 2D

        private final String name;
        private final boolean supports2d, supports3d;

        TextureSupportedMode(String name, boolean supports2d, boolean supports3d) {
            this.name = name;
            this.supports2d = supports2d;
            this.supports3d = supports3d;
        }

        public boolean is2dSupported() {
            return supports2d;
        }

        public boolean is3dSupported() {
            return supports3d;
        }

        public String getName() {
            return name;
        }

        /**
         * Case-insensitive match on name. The empty string matches NONE, while unknown text and
         * null fall back to TWO_D. For example "real_3d" gives REAL_3D.
         */
        public static TextureSupportedMode fromName(final String name) {
            for (TextureSupportedMode supportedMode : values()) {
                if (supportedMode.name.equalsIgnoreCase(name)) {
                    return supportedMode;
                }
            }

            return TWO_D;
        }

        /**
         * Splits the input on commas, trims each part, maps each part through fromName, collects
         * the results into an EnumSet, and blocks for the result. "2D, 3D" gives {TWO_D, THREE_D},
         * "2D,foo" gives {TWO_D} because unknown parts fall back to TWO_D, and duplicates
         * collapse. Null input throws NullPointerException.
         */
        public static Set<TextureSupportedMode> of(final String supportedModeStr) {
            return Observable.fromArray(supportedModeStr.split(","))
                    .map(String::trim)
                    .map(TextureSupportedMode::fromName)
                    .collectInto(EnumSet.<TextureSupportedMode>noneOf(TextureSupportedMode.class),
                            (enumSet, mode) -> enumSet.add(mode)).blockingGet();
        }

    }

    public enum FoundationIntensityMode {
        NORMAL(UIFoundationIntensityMode.NORMAL, ""),
        EXTREME(UIFoundationIntensityMode.EXTREME, "extreme");

        public final UIFoundationIntensityMode uiFoundationIntensityMode;
        public final String xmlValue;

        FoundationIntensityMode(final UIFoundationIntensityMode uiFoundationIntensityMode, final String xmlName) {
            this.uiFoundationIntensityMode = uiFoundationIntensityMode;
            this.xmlValue = xmlName;
        }

        /**
         * Case-insensitive match on the XML value. "" and "normal" both give NORMAL, since
         * anything unmatched also falls back to NORMAL, and only "extreme" gives EXTREME.
         */
        public static FoundationIntensityMode of(final String xmlValue) {
            for (final FoundationIntensityMode foundationIntensityMode : values()) {
                if (foundationIntensityMode.xmlValue.equalsIgnoreCase(xmlValue)) {
                    return foundationIntensityMode;
                }
            }

            return NORMAL;
        }

        public boolean isExtreme() {
            return this == EXTREME;
        }
    }

    public enum WigColoringMode {
        NONE(""), SECOND("2");

        private final String name;

        WigColoringMode(String name) {
            this.name = name;
        }

        /**
         * Only "2" gives SECOND. The empty string, null and any other text give NONE.
         */
        public static WigColoringMode of(String value) {
            for (WigColoringMode type : values()) {
                if (type.name.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NONE;
        }

        public String getName() {
            return name;
        }
    }

    public enum FaceArtLayer2 {
        YES("1"), NO("");

        private final String name;

        FaceArtLayer2(String name) {
            this.name = name;
        }

        /**
         * Only "1" gives YES. Null, the empty string and anything else give NO.
         */
        public static FaceArtLayer2 of(String value) {
            for (FaceArtLayer2 type : values()) {
                if (type.name.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NO;
        }

        public String getName() {
            return name;
        }
    }

    public enum WigModelMode {
        COLORED("colored"), NONE("");

        private final String name;

        WigModelMode(String name) {
            this.name = name;
        }

        /**
         * Only "colored", in any case, gives COLORED. Everything else, including null, gives NONE.
         */
        public static WigModelMode of(String value) {
            for (WigModelMode type : values()) {
                if (type.name.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NONE;
        }

        public String getName() {
            return name;
        }
    }

    public enum HiddenInRoom {
        YES("1"), NO("");

        private final String name;

        HiddenInRoom(String name) {
            this.name = name;
        }

        /**
         * Only "1" gives YES. An empty, null or unrecognized state gives NO, so this lookup never
         * fails.
         */
        public static HiddenInRoom fromName(String hiddenState) {
            for (HiddenInRoom hiddenInRoom : HiddenInRoom.values()) {
                if (hiddenInRoom.name.equalsIgnoreCase(hiddenState)) {
                    return hiddenInRoom;
                }
            }

            return NO;
        }

        public String getName() {
            return name;
        }
    }

    // Shared lipstick shimmer defaults. -1 serves as the marker for a shimmer value that is not
    // valid.
    public static final int INVALID_LIPSTICK_SHIMMER = -1;
    public static final int LIPSTICK_DEFAULT_SHIMMER_COLOR = 0xFFFFFFFF; //-1
    public static final int LIPSTICK_DEFAULT_SHIMMER_INTENSITY = 50;
    // Built once when the outer class is initialized. The color argument comes from a MakeupColor
    // made from 0, so it is 0, and the default intensity constant is passed for both of the last
    // two arguments.
    public static final UIShimmer LIPSTICK_DEFAULT_SHIMMER = new UIShimmer(new MakeupColor(0).getColor(), 50, LIPSTICK_DEFAULT_SHIMMER_INTENSITY, LIPSTICK_DEFAULT_SHIMMER_INTENSITY);

}
