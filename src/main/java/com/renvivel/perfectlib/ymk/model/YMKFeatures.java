/*
 * Maps each event feature to a fixed prefix string, read back through getApplyPrefixName. All
 * prefixes are distinct except that Mustache and UNDEFINED both carry an empty string. Spellings
 * mix camel case and underscores, so a prefix cannot always be mapped back to a single constant.
 */
package com.renvivel.perfectlib.ymk.model;

public class YMKFeatures {

    /**
     * Prefix strings do not always follow the constant name: FaceArt maps to face_paint, LipColor
     * to lipstick, HairDye to haircolor, NoseLength to nose_lift and DoubleEyelid to eyelid.
     */
    public enum EventFeature {
        Looks("looks"),
        SkinSmoothener("skinsmooth"),
        Foundation("foundation"),
        Blush("blush"),
        FaceReshaper("faceReshape"),
        FaceReshaperLeft("face_shaper_left"),
        FaceReshaperRight("face_shaper_right"),
        FaceContour("faceContour"),
        /**
         * Differs from FaceContour only by spelling: face_contour versus faceContour.
         */
        FaceContourPattern("face_contour"),
        FaceHighlight("face_highlight"),
        HighlightContour("highlightcontour"),
        NoseEnhance("noseEnhance"),
        BlemishRemoval("blemishRemoval"),
        ShineRemoval("shineRemoval"),
        FaceArt("face_paint"),
        /**
         * Empty prefix, the same value UNDEFINED uses.
         */
        Mustache(""),
        EyeLiner("eyeliner"),
        Eyelashes("eyelashes"),
        FakeEyelashes("fakeeyelashes"),
        EyeShadow("eyeshadow"),
        Eyebrows("eyebrows"),
        EyeColor("eyecolor"),
        EyeBagRemoval("eyeBagRemoval"),
        EyeEnlarger("eyeEnlarger"),
        RedEyeRemoval("redEyeRemoval"),
        DoubleEyelid("eyelid"),
        EyeSparkle("eyeSparkle"),
        LipColor("lipstick"),
        TeethWhitener("teethWhitener"),
        Wig("wig"),
        HairDye("haircolor"),
        EyeWear("eyewear"),
        HairBand("headband"),
        Necklace("necklace"),
        Earrings("earrings"),
        Hat("hat"),
        LipLiner("lipliner"),
        LipReshape("lip_size"),
        LipWidth("lip_width"),
        LipHeight("lip_height"),
        LipHeightUpper("lip_height_upper"),
        LipHeightLower("lip_height_lower"),
        LipPeak("lip_peak"),
        ChinReshaper("chin_shaper"),
        ChinReshaperLeft("chin_shaper_left"),
        ChinReshaperRight("chin_shaper_right"),
        ChinLength("chin_length"),
        FaceWidth("face_width"),
        FaceCheekbone("cheekbone"),
        FaceJaw("jaw"),
        NoseSize("nose_size"),
        NoseLength("nose_lift"),
        NoseBridge("nose_bridge"),
        NoseTip("nose_tip"),
        NoseWing("nose_wing"),
        NoseWidth("nose_width"),
        EyeWidth("eye_width"),
        EyeHeight("eye_height"),
        EyeLeft("eye_size_left"),
        EyeRight("eye_size_right"),
        EyeDistance("eye_distance"),
        EyeAngle("eye_angle"),
        Nails("nails"),
        Watch("watch"),
        Bracelet("bracelet"),
        Ring("ring"),
        Background("background"),
        UNDEFINED("");

        private EventFeature(String prefixName) {
            this.prefixName = prefixName;
        }

        /**
         * Returns the string passed at construction; it is never null, since every constant
         * supplies a literal.
         */
        public String getApplyPrefixName() {
            return prefixName;
        }

        private final String prefixName;
    }
}
