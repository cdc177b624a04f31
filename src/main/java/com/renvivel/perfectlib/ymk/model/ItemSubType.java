/*
 * Refines a BeautyMode into variants, each tied to a parent mode, an optional EventFeature and one
 * or more string keys. The first key is the canonical one returned by getKey. of resolves a (mode,
 * key) pair back to a variant and returns NONE when nothing matches.
 */
package com.renvivel.perfectlib.ymk.model;

import com.renvivel.thirdparty.com.google.common.collect.ImmutableSet;

import java.util.Set;

public enum ItemSubType {
    NONE(BeautyMode.UNDEFINED, null, "none"),
    EYELASHES(BeautyMode.EYE_LASHES, YMKFeatures.EventFeature.FakeEyelashes, "eyelashes"),
    /**
     * MASCARA and CONTOUR also list an empty query key, so of with an empty string under
     * EYE_LASHES or FACE_CONTOUR returns these variants.
     */
    MASCARA(BeautyMode.EYE_LASHES, YMKFeatures.EventFeature.Eyelashes, "mascara", ""),

    HIGHLIGHT(BeautyMode.FACE_CONTOUR, YMKFeatures.EventFeature.FaceHighlight, "highlight"),
    CONTOUR(BeautyMode.FACE_CONTOUR, YMKFeatures.EventFeature.FaceContourPattern, "contour", ""),
    HIGHLIGHT_CONTOUR(BeautyMode.FACE_CONTOUR, YMKFeatures.EventFeature.HighlightContour, "highlight_contour"),

    /**
     * The eyewear variants and NONE have a null event feature, so getEventFeature callers must
     * handle null.
     */
    EYEWEAR_CUBE(BeautyMode.EYE_WEAR, null, "cubeEyewear"),
    EYEWEAR_3D(BeautyMode.EYE_WEAR, null, "real3DEyewear"),
    ;

    public final BeautyMode primaryType;
    private final YMKFeatures.EventFeature eventFeature;
    private final String key;
    private final Set<String> queryKeys;

    /**
     * keys[0] becomes the canonical key and every key, including that first one, goes into the
     * query set; at least one key must be passed or keys[0] throws.
     */
    private ItemSubType(BeautyMode primaryType, YMKFeatures.EventFeature eventFeature, String... keys) {
        this.primaryType = primaryType;
        this.eventFeature = eventFeature;
        this.key = keys[0];
        this.queryKeys = ImmutableSet.copyOf(keys);
    }

    public String getKey() {
        return key;
    }

    public YMKFeatures.EventFeature getEventFeature() {
        return eventFeature;
    }

    public Set<String> getQueryKeys() {
        return queryKeys;
    }

    /**
     * Returns the first variant in declaration order whose parent mode matches by identity and
     * whose query keys contain the key exactly, case-sensitively; a null key or a key under
     * another mode yields NONE, e.g. of(EYE_WEAR, "mascara") is NONE.
     */
    public static ItemSubType of(final BeautyMode primaryType, final String queryKey) {
        for (ItemSubType t : ItemSubType.values()) {
            if (t.primaryType == primaryType) {
                for (String k : t.getQueryKeys()) {
                    if (k.equals(queryKey)) {
                        return t;
                    }
                }
            }
        }
        return NONE;
    }
}
