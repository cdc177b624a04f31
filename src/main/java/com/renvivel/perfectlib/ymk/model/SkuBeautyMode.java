/*
 * Holds the SKU feature types, each pairing a string key with an integer makeup version. toString
 * returns the key, which BeautyMode.valueOfSkuFeatureType matches against. getMakeupVersion
 * resolves a key to its version.
 */
package com.renvivel.perfectlib.ymk.model;

public class SkuBeautyMode {

    public enum FeatureType {
        BLUSH("blush", 53), SKIN_TONE("skin_toner", 39), EYE_SHADOW("eye_shadow", 37),
        EYE_CONTACT("eye_contact", 11), EYE_BROW("eye_brow", 34), EYE_LINE("eye_line", 9), EYE_LASH("eye_lash", 15),
        LIPSTICK("lipstick", 32),
        WIG("wig", 0), HAIR_DYE("hair_dye", 42), EYE_WEAR("eye_wear", 63),
        HAIR_BAND("hair_band", 0), NECKLACE("necklace", 0), EARRINGS("earrings", 61),
        HAT("hat", 0), FACE_CONTOUR_PATTERN("face_contour_pattern", 36), LIP_LINER("lip_liner", 40),
        NAIL("nail", 12), WATCH("watch", 57), BRACELET("bracelet", 58), RING("ring", 59), BACKGROUND("background", 44),
        UNDEFINED("", 0);

        FeatureType(String key, int makeupVersion) {
            this.key = key;
            this.makeupVersion = makeupVersion;
        }

        private final String key;
        private final int makeupVersion;

        /**
         * Case-sensitive scan over the keys, e.g. "lipstick" gives 32 but "LIPSTICK" gives 0;
         * unknown or null strings also give 0, which cannot be told apart from types whose version
         * is 0, such as WIG or HAT.
         */
        public static int getMakeupVersion(String str) {
            for (FeatureType version : values()) {
                if (version.key.equals(str)) {
                    return version.makeupVersion;
                }
            }

            return 0;
        }

        /**
         * Returns the lowercase key instead of the constant name, so callers comparing against
         * toString see keys like "eye_wear".
         */
        @Override
        public String toString() {
            return key;
        }
    }
}
