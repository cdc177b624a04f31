package com.renvivel.perfectlib;

import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKFeatures;

/**
 * The effects an app can apply: each is a beauty mode, refined by an item subtype where one mode
 * holds several effects (eyelashes and mascara, highlighter and contour, eyewear and 3D eyewear).
 */
public enum PerfectEffect {
    EYESHADOW(BeautyMode.EYE_SHADOW),
    EYELASHES(BeautyMode.EYE_LASHES, ItemSubType.EYELASHES),
    MASCARA(BeautyMode.EYE_LASHES, ItemSubType.MASCARA),
    EYELINER(BeautyMode.EYE_LINES),
    BLUSH(BeautyMode.BLUSH),
    FOUNDATION(BeautyMode.SKIN_TONER),
    LIPSTICK(BeautyMode.LIP_STICK),
    LIP_LINER(BeautyMode.LIP_LINER),
    EYE_COLOR(BeautyMode.EYE_CONTACT),
    EYEBROW(BeautyMode.EYE_BROW),
    HIGHLIGHTER(BeautyMode.FACE_CONTOUR, ItemSubType.HIGHLIGHT),
    CONTOUR(BeautyMode.FACE_CONTOUR, ItemSubType.CONTOUR),
    HIGHLIGHTER_AND_CONTOUR(BeautyMode.FACE_CONTOUR, ItemSubType.HIGHLIGHT_CONTOUR),
    HAIR_COLOR(BeautyMode.HAIR_DYE),
    SKIN_SMOOTH(BeautyMode.SKIN_SMOOTHER),
    EYEWEAR(BeautyMode.EYE_WEAR),
    EYEWEAR_3D(BeautyMode.EYE_WEAR, ItemSubType.EYEWEAR_3D),
    EARRINGS(BeautyMode.EARRINGS),
    FUN_STICKER(BeautyMode.UNDEFINED),
    BACKGROUND(BeautyMode.BACKGROUND),
    NAIL(BeautyMode.NAIL),
    RING(BeautyMode.RING),
    WATCH(BeautyMode.WATCH),
    BRACELET(BeautyMode.BRACELET),
    ;

    public final BeautyMode beautyMode;
    public final ItemSubType itemSubType;
    /**
     * The subtype's event feature where it has one, else the mode's.
     */
    public final YMKFeatures.EventFeature eventFeature;

    PerfectEffect(BeautyMode beautyMode) {
        this(beautyMode, ItemSubType.NONE);
    }

    PerfectEffect(BeautyMode beautyMode, ItemSubType itemSubType) {
        this.beautyMode = beautyMode;
        this.itemSubType = itemSubType;
        this.eventFeature = itemSubType.getEventFeature() != null ? itemSubType.getEventFeature() : beautyMode.getEventFeature();
    }

    /**
     * The effect of that mode and subtype; a subtype that no effect of the mode names (cube
     * eyewear, a blank subtype) gives the mode's plain effect.
     *
     * @throws IllegalArgumentException when no effect has that mode.
     */
    public static PerfectEffect of(BeautyMode beautyMode, ItemSubType itemSubType) {
        PerfectEffect plain = null;
        for (PerfectEffect effect : values()) {
            if (effect.beautyMode == beautyMode) {
                if (effect.itemSubType == itemSubType) {
                    return effect;
                }
                if (plain == null && (effect.itemSubType == ItemSubType.NONE || itemSubType == ItemSubType.NONE)) {
                    plain = effect;
                }
            }
        }
        if (plain == null) {
            throw new IllegalArgumentException("No effect for " + beautyMode + "/" + itemSubType);
        }
        return plain;
    }
}
