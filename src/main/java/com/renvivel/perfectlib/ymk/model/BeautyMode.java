/*
 * Maps each beauty or try-on feature to three tags: a FeatureCategory, a SkuBeautyMode.FeatureType
 * and a YMKFeatures.EventFeature. Each is fixed per constant and read back through getters.
 * isAccessory derives from the category. valueOfSkuFeatureType goes the other way, turning a SKU
 * feature type name into a mode by matching it against each constant's FeatureType key. Many
 * constants share FeatureType.UNDEFINED, and some share an EventFeature (FACE_ART and
 * FACE_ART_LAYER_2, the three eyewear constants). So neither tag picks out a single mode.
 */
package com.renvivel.perfectlib.ymk.model;

/**
 * Declaration order matters because valueOfSkuFeatureType returns the first matching constant in
 * values() order, and ordinals follow this order too; inserting or moving constants can change
 * which mode a lookup returns.
 */
public enum BeautyMode {
    BLUSH(FeatureCategory.FACE, SkuBeautyMode.FeatureType.BLUSH, YMKFeatures.EventFeature.Blush),
    SKIN_TONER(FeatureCategory.FACE, SkuBeautyMode.FeatureType.SKIN_TONE, YMKFeatures.EventFeature.Foundation),
    SHINE_REMOVAL(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.ShineRemoval),
    SKIN_SMOOTHER(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.SkinSmoothener),
    BLEMISH_REMOVAL(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.BlemishRemoval),
    CONTOUR_NOSE(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.NoseEnhance),
    @Deprecated
    CONTOUR_FACE(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceContour),
    /**
     * FACE_CONTOUR, not the deprecated CONTOUR_FACE, carries a defined SKU type, so only
     * FACE_CONTOUR can come back from valueOfSkuFeatureType, and it is the primary type of the
     * contour subtypes in ItemSubType.
     */
    FACE_CONTOUR(FeatureCategory.FACE, SkuBeautyMode.FeatureType.FACE_CONTOUR_PATTERN, YMKFeatures.EventFeature.HighlightContour),
    FACE_ART(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceArt),
    MUSTACHE(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.Mustache),
    EYE_LINES(FeatureCategory.EYE, SkuBeautyMode.FeatureType.EYE_LINE, YMKFeatures.EventFeature.EyeLiner),
    EYE_LASHES(FeatureCategory.EYE, SkuBeautyMode.FeatureType.EYE_LASH, YMKFeatures.EventFeature.Eyelashes),
    EYE_SHADOW(FeatureCategory.EYE, SkuBeautyMode.FeatureType.EYE_SHADOW, YMKFeatures.EventFeature.EyeShadow),
    EYE_BAG_REMOVAL(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeBagRemoval),
    RED_EYE_REMOVAL(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.RedEyeRemoval),
    EYE_BROW(FeatureCategory.EYE, SkuBeautyMode.FeatureType.EYE_BROW, YMKFeatures.EventFeature.Eyebrows),
    EYE_CONTACT(FeatureCategory.EYE, SkuBeautyMode.FeatureType.EYE_CONTACT, YMKFeatures.EventFeature.EyeColor),
    DOUBLE_EYELID(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.DoubleEyelid),
    EYE_SPARKLE(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeSparkle),
    LIP_STICK(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.LIPSTICK, YMKFeatures.EventFeature.LipColor),
    TEETH_WHITENER(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.TeethWhitener),
    LIP_LINER(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.LIP_LINER, YMKFeatures.EventFeature.LipLiner),
    FACE_RESHAPE(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceReshaper),
    FACE_RESHAPE_LEFT(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceReshaperLeft),
    FACE_RESHAPE_RIGHT(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceReshaperRight),
    CHIN_RESHAPE(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.ChinReshaper),
    CHIN_RESHAPE_LEFT(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.ChinReshaperLeft),
    CHIN_RESHAPE_RIGHT(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.ChinReshaperRight),
    CHIN_LENGTH(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.ChinLength),
    FACE_WIDTH(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceWidth),
    FACE_CHEEKBONE(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceCheekbone),
    FACE_JAW(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceJaw),
    NOSE_SIZE(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.NoseSize),
    NOSE_LENGTH(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.NoseLength),
    NOSE_BRIDGE(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.NoseBridge),
    NOSE_TIP(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.NoseTip),
    NOSE_WING(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.NoseWing),
    NOSE_WIDTH(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.NoseWidth),
    EYE_SIZE(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeEnlarger),
    EYE_SIZE_LEFT(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeLeft),
    EYE_SIZE_RIGHT(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeRight),
    EYE_WIDTH(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeWidth),
    EYE_HEIGHT(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeHeight),
    EYE_DISTANCE(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeDistance),
    EYE_SLANT(FeatureCategory.EYE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.EyeEnlarger),
    LIP_SIZE(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.LipReshape),
    LIP_WIDTH(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.LipWidth),
    LIP_HEIGHT(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.LipHeight),
    LIP_HEIGHT_UPPER(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.LipHeightUpper),
    LIP_HEIGHT_LOWER(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.LipHeightLower),
    LIP_PEAK(FeatureCategory.MOUTH, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.LipPeak),
    /**
     * WIG and HAIR_DYE share the WIG category but have distinct SKU types, so each is reachable
     * from its own name.
     */
    WIG(FeatureCategory.WIG, SkuBeautyMode.FeatureType.WIG, YMKFeatures.EventFeature.Wig),
    HAIR_DYE(FeatureCategory.WIG, SkuBeautyMode.FeatureType.HAIR_DYE, YMKFeatures.EventFeature.HairDye),
    /**
     * EYE_WEAR, CUBE_EYEWEAR and REAL_3D_EYEWEAR all carry the EYE_WEAR SKU type and the EyeWear
     * event; because EYE_WEAR is declared first, looking up "eye_wear" always yields EYE_WEAR, and
     * the other two are reached only by referring to them directly.
     */
    EYE_WEAR(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.EYE_WEAR, YMKFeatures.EventFeature.EyeWear),
    HAIR_BAND(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.HAIR_BAND, YMKFeatures.EventFeature.HairBand),
    NECKLACE(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.NECKLACE, YMKFeatures.EventFeature.Necklace),
    EARRINGS(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.EARRINGS, YMKFeatures.EventFeature.Earrings),
    HAT(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.HAT, YMKFeatures.EventFeature.Hat),
    CUBE_EYEWEAR(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.EYE_WEAR, YMKFeatures.EventFeature.EyeWear),
    REAL_3D_EYEWEAR(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.EYE_WEAR, YMKFeatures.EventFeature.EyeWear),
    FACE_ART_LAYER_2(FeatureCategory.FACE, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.FaceArt),
    /**
     * COLOR_EFFECT has an undefined category and SKU type, so isAccessory is false for it and
     * valueOfSkuFeatureType can never return it.
     */
    COLOR_EFFECT(FeatureCategory.UNDEFINED, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.UNDEFINED),
    /**
     * NAIL has a SKU type but an UNDEFINED category, so it is found by
     * valueOfSkuFeatureType("nail") yet isAccessory returns false.
     */
    NAIL(FeatureCategory.UNDEFINED, SkuBeautyMode.FeatureType.NAIL, YMKFeatures.EventFeature.Nails),
    WATCH(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.WATCH, YMKFeatures.EventFeature.Watch),
    BRACELET(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.BRACELET, YMKFeatures.EventFeature.Bracelet),
    RING(FeatureCategory.ACCESSORY, SkuBeautyMode.FeatureType.RING, YMKFeatures.EventFeature.Ring),
    BACKGROUND(FeatureCategory.BACKGROUND, SkuBeautyMode.FeatureType.BACKGROUND, YMKFeatures.EventFeature.Background),
    /**
     * UNDEFINED is the fallback that valueOfSkuFeatureType returns when no name matches.
     */
    UNDEFINED(FeatureCategory.UNDEFINED, SkuBeautyMode.FeatureType.UNDEFINED, YMKFeatures.EventFeature.UNDEFINED),
    ;

    /**
     * Holds the FeatureCategory, not a makeup-specific value; getMakeupMode exposes it and
     * isAccessory compares against it.
     */
    private final FeatureCategory makeupMode;
    /**
     * SKU type whose string key drives valueOfSkuFeatureType; constants left at UNDEFINED are
     * invisible to that lookup.
     */
    private final SkuBeautyMode.FeatureType featureType;
    private final YMKFeatures.EventFeature eventFeature;

    BeautyMode(FeatureCategory makeupMode, SkuBeautyMode.FeatureType featureType, YMKFeatures.EventFeature eventFeature) {
        this.makeupMode = makeupMode;
        this.featureType = featureType;
        this.eventFeature = eventFeature;
    }

    public YMKFeatures.EventFeature getEventFeature() {
        return eventFeature;
    }

    public FeatureCategory getMakeupMode() {
        return makeupMode;
    }

    public SkuBeautyMode.FeatureType getFeatureType() {
        return featureType;
    }

    /**
     * True only for the ten ACCESSORY-category constants: EYE_WEAR, HAIR_BAND, NECKLACE, EARRINGS,
     * HAT, CUBE_EYEWEAR, REAL_3D_EYEWEAR, WATCH, BRACELET and RING; WIG, HAIR_DYE, NAIL and
     * BACKGROUND are false.
     */
    public boolean isAccessory() {
        return getMakeupMode() == FeatureCategory.ACCESSORY;
    }

    /**
     * Linear scan of all constants comparing the name to each FeatureType's key (its toString)
     * without regard to case, e.g. "LIPSTICK" or "lipstick" both give LIP_STICK and "skin_toner"
     * gives SKIN_TONER.
     */
    public static BeautyMode valueOfSkuFeatureType(String featureTypeName) {
        for (BeautyMode m : values()) {
            // The UNDEFINED guard comes first so that a name equal to the UNDEFINED type's key
            // does not match SHINE_REMOVAL, the first constant with that type; equalsIgnoreCase
            // returns false for null, so a null name falls through.
            if ((m.featureType != SkuBeautyMode.FeatureType.UNDEFINED) && (m.featureType.toString().equalsIgnoreCase(featureTypeName))) {
                return m;
            }
        }
        // Reached for null, unknown or undefined-type names, so callers get UNDEFINED rather than
        // null.
        return UNDEFINED;
    }

}
