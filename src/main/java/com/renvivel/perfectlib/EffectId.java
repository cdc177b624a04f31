/*
 * Holds an immutable set of GUIDs, intensities, makeup colors and settings that together identify
 * one applied effect, assembled through the package-level Builder. Builder setters turn the
 * INVALID_ID marker into an empty string, and the constructor turns empty or null GUIDs back into
 * INVALID_ID, so copyBuilder followed by build() reproduces the same values. build() checks the
 * builder before construction. The constructor then derives the palette and pattern GUIDs from the
 * sub-item, sub-sub-item and SKU GUIDs according to the effect's beauty mode.
 */
package com.renvivel.perfectlib;

import android.text.TextUtils;

import com.renvivel.common.java7.Objects;
import com.renvivel.common.utility.MoreCollections;
import com.renvivel.perfectlib.ph.template.BeautyModeMapper;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.com.google.common.base.MoreObjects;
import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * EffectId is a combination of effect guids, to present an unique look.
 */
public final class EffectId {

    /**
     * To be an invalid ID if user doesn't specify the guid or the template guid
     */
    public static final String INVALID_ID = "N/A";
    final PerfectEffect type;
    final com.renvivel.perfectlib.ph.template.idc.Palette.Template template;
    /**
     * After construction every GUID field holds either a non-empty value or INVALID_ID, never null
     * or an empty string.
     */
    final String skuSetGuid;
    final String productGuid;
    /**
     * Not set by the builder; computed from other GUIDs in the constructor.
     */
    final String paletteGuid;
    final String skuGuid;
    final String patternGuid;
    final String subItemGuid;
    final String subSubItemGuid;
    final String funStickerGuid;
    final String wearingStyleGuid;
    /**
     * Unmodifiable copies taken in the constructor; when created through build() this list and
     * makeupColors have equal length.
     */
    final List<Integer> intensities;
    final NailPosition nailPosition;
    final List<YMKPrimitiveData.MakeupColor> makeupColors;
    final EffectConfig effectConfig;
    /**
     * May be null; nothing here checks it against the beauty mode.
     */
    final VtoSetting.Parameter parameter;
    /**
     * The finish of a nail's colour (NAIL only).
     */
    final com.renvivel.perfectlib.ph.template.idc.Palette.ExtraData payload;

    /**
     * Goes straight to the private constructor rather than through build(), so its checks are
     * skipped: intensities of [50] with no makeup colors are accepted here, while build() would
     * throw on the length mismatch.
     */
    EffectId(BeautyMode beautyMode, List<Integer> intensities) {
        this(newBuilder(PerfectEffect.of(beautyMode, ItemSubType.NONE)).setIntensities(intensities));
    }

    private EffectId(final Builder builder) {
        type = builder.type;
        skuSetGuid = orInvalidId(builder.skuSetGuid);
        productGuid = orInvalidId(builder.productGuid);
        skuGuid = orInvalidId(builder.skuGuid);
        subItemGuid = orInvalidId(builder.subItemGuid);
        subSubItemGuid = orInvalidId(builder.subSubItemGuid);
        funStickerGuid = orInvalidId(builder.funStickerGuid);
        wearingStyleGuid = orInvalidId(builder.wearingStyleGuid);
        // ImmutableList.copyOf throws NullPointerException if either list contains a null element.
        intensities = ImmutableList.copyOf(builder.intensities);
        nailPosition = builder.nailPosition;
        makeupColors = ImmutableList.copyOf(builder.makeupColors);
        effectConfig = builder.effectConfig;
        parameter = builder.parameter;
        template = builder.template;
        payload = builder.payload;
        // The palette and pattern callables read subItemGuid, skuGuid and subSubItemGuid, so those
        // fields must already be assigned above; moved below, they would read null. Branches are
        // tried in order and the first match wins. For a beauty mode that is neither EARRINGS,
        // NAIL, a pattern mode nor one with sub-items, the palette is the SKU GUID.
        paletteGuid = new Callable<String>() {

            @Override
            public String call() {
                if (type.beautyMode == BeautyMode.EARRINGS) {
                    return INVALID_ID;
                } else if (type.beautyMode == BeautyMode.NAIL) {
                    return subItemGuid;
                } else if (BeautyModeMapper.isPatternMode(type.beautyMode)) {
                    return subItemGuid;
                } else if (SubItemInfo.hasSubItems(type.beautyMode)) {
                    return subItemGuid;
                } else {
                    return skuGuid;
                }
            }
        }.call();
        // Mirrors the palette choice. For NAIL with subItemGuid "A", the palette is "A" and the
        // pattern is INVALID_ID; for EARRINGS it is the other way round. Pattern modes take the
        // SKU GUID, sub-item modes the sub-sub-item GUID, and the rest the sub-item GUID.
        patternGuid = new Callable<String>() {
            @Override
            public String call() {
                if (type.beautyMode == BeautyMode.EARRINGS) {
                    return subItemGuid;
                } else if (type.beautyMode == BeautyMode.NAIL) {
                    return INVALID_ID;
                } else if (BeautyModeMapper.isPatternMode(type.beautyMode)) {
                    return skuGuid;
                } else if(SubItemInfo.hasSubItems(type.beautyMode)) {
                    return subSubItemGuid;
                }else{
                    return subItemGuid;
                }
            }
        }.call();
    }

    /**
     * TextUtils.isEmpty is true for null and "", so both become INVALID_ID; a string of spaces is
     * kept as is.
     */
    static String orInvalidId(String id) {
        return TextUtils.isEmpty(id) ? INVALID_ID : id;
    }

    /**
     * The comparison ignores case, so "n/a" also becomes "". Null is returned unchanged, and the
     * constructor later maps it and "" to INVALID_ID alike.
     */
    static String invalidToEmpty(String id) {
        return INVALID_ID.equalsIgnoreCase(id) ? "" : id;
    }

    static Builder newBuilder(PerfectEffect type) {
        return new Builder(type);
    }

    /**
     * Palette and pattern GUIDs are not copied because the constructor recomputes them from the
     * copied fields and type, giving the same result.
     */
    static Builder copyBuilder(EffectId effectId) {
        return new Builder(effectId.type)
                .setSkuSetGuid(effectId.skuSetGuid)
                .setProductGuid(effectId.productGuid)
                .setSkuGuid(effectId.skuGuid)
                .setSubItemGuid(effectId.subItemGuid)
                .setSubSubItemGuid(effectId.subSubItemGuid)
                .setFunStickerGuid(effectId.funStickerGuid)
                .setWearingStyleGuid(effectId.wearingStyleGuid)
                .setIntensities(effectId.intensities)
                .setNailPosition(effectId.nailPosition)
                .setMakeupColors(effectId.makeupColors)
                .setEffectConfig(effectId.effectConfig)
                .setParameter(effectId.parameter)
                .setTemplate(effectId.template)
                .setPayload(effectId.payload);
    }

    /**
     * Get the type of this look.
     * @return the type
     */
    public PerfectEffect getType() {
        return type;
    }

    /**
     * Get the skuset this look used.
     * @return the skuset guid if present, otherwise {@link #INVALID_ID}
     */
    public String getSkuSetGuid() {
        return skuSetGuid;
    }

    /**
     * Get the product this look used.
     * @return the product guid if present, otherwise {@link #INVALID_ID}
     */
    public String getProductGuid() {
        return productGuid;
    }

    /**
     * Get the sku this look used, if any.
     * @return the sku guid if present, otherwise {@link #INVALID_ID}
     */
    public String getSkuGuid() {
        return skuGuid;
    }

    /**
     * Get the palette(color) this look used, if any.
     * @return the palette guid if present, otherwise {@link #INVALID_ID}
     */
    public String getPaletteGuid() {
        return paletteGuid;
    }

    /**
     * Get the pattern this look used, if any.
     * @return the pattern guid if present, otherwise {@link #INVALID_ID}
     */
    public String getPatternGuid() {
        return patternGuid;
    }

    /**
     * Get the fun sticker this look used, if any.
     * @return the fun sticker guid if present, otherwise {@link #INVALID_ID}
     */
    public String getFunStickerGuid() {
        return funStickerGuid;
    }

    /**
     * Get the wearing style this look used, if any.
     * @return the wearing style GUID if present, otherwise {@link #INVALID_ID}
     */
    public String getWearingStyleGuid() {
        return wearingStyleGuid;
    }

    /**
     * Get the intensities this look will be performed
     * @return the intensities used to perform the look
     */
    public List<Integer> getIntensities() {
        return intensities;
    }

    /**
     * Get the nail position this look used on.
     * @return the nail position
     */
    public NailPosition getNailPosition() {
        return nailPosition;
    }

    /**
     * Prints neither palette nor pattern GUID, nor makeup colors, effect config, parameter,
     * template or payload.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(EffectId.class)
                .add("type", type.name())
                .add("skuSetGuid", skuSetGuid)
                .add("skuGuid", productGuid)
                .add("skuItemGuid", skuGuid)
                .add("subItemGuid", subItemGuid)
                .add("subSubItemGuid", subSubItemGuid)
                .add("funStickerGuid", funStickerGuid)
                .add("wearingStyleGuid", wearingStyleGuid)
                .add("intensities", intensities)
                .add("nailPosition", nailPosition)
                .toString();
    }

    static final class Builder {

        private final PerfectEffect type;
        private com.renvivel.perfectlib.ph.template.idc.Palette.Template template;
        private String skuSetGuid;
        private String productGuid;
        private String skuGuid;
        private String subItemGuid;
        private String subSubItemGuid;
        private String funStickerGuid;
        private String wearingStyleGuid;
        /**
         * Empty defaults keep build()'s size check passing when neither intensities nor colors are
         * set.
         */
        private List<Integer> intensities = Collections.emptyList();
        private NailPosition nailPosition;
        private List<YMKPrimitiveData.MakeupColor> makeupColors = Collections.emptyList();
        private EffectConfig effectConfig = EffectConfig.DEFAULT;
        private VtoSetting.Parameter parameter;
        private com.renvivel.perfectlib.ph.template.idc.Palette.ExtraData payload;

        /**
         * Rejecting a null type here matters because the constructor dereferences type.beautyMode
         * unconditionally.
         */
        private Builder(PerfectEffect type) {
            this.type = Objects.requireNonNull(type);
        }

        /**
         * Turning INVALID_ID back into "" lets build() treat a copied placeholder as unset.
         * Copying an EffectId with skuSetGuid INVALID_ID and productGuid "P" would otherwise
         * present two non-empty values and throw.
         */
        Builder setSkuSetGuid(String skuSetGuid) {
            this.skuSetGuid = invalidToEmpty(skuSetGuid);
            return this;
        }

        Builder setProductGuid(String productGuid) {
            this.productGuid = invalidToEmpty(productGuid);
            return this;
        }

        Builder setSkuGuid(String skuGuid) {
            this.skuGuid = invalidToEmpty(skuGuid);
            return this;
        }

        Builder setSubItemGuid(String subItemGuid) {
            this.subItemGuid = invalidToEmpty(subItemGuid);
            return this;
        }

        Builder setSubSubItemGuid(String subSubItemGuid) {
            this.subSubItemGuid = invalidToEmpty(subSubItemGuid);
            return this;
        }

        Builder setFunStickerGuid(String funStickerGuid) {
            this.funStickerGuid = invalidToEmpty(funStickerGuid);
            return this;
        }

        Builder setWearingStyleGuid(String wearingStyleGuid) {
            this.wearingStyleGuid = invalidToEmpty(wearingStyleGuid);
            return this;
        }

        Builder setIntensities(List<Integer> intensities) {
            this.intensities = MoreCollections.nullToEmpty(intensities);
            return this;
        }

        Builder setNailPosition(NailPosition nailPosition) {
            this.nailPosition = nailPosition;
            return this;
        }

        Builder setMakeupColors(List<YMKPrimitiveData.MakeupColor> makeupColors) {
            this.makeupColors = MoreCollections.nullToEmpty(makeupColors);
            return this;
        }

        /**
         * Null falls back to EffectConfig.DEFAULT, so the field is never null when set through
         * this method.
         */
        Builder setEffectConfig(EffectConfig effectConfig) {
            this.effectConfig = effectConfig == null ? EffectConfig.DEFAULT : effectConfig;
            return this;
        }

        Builder setParameter(VtoSetting.Parameter parameter) {
            this.parameter = parameter;
            return this;
        }

        Builder setTemplate(com.renvivel.perfectlib.ph.template.idc.Palette.Template template) {
            this.template = template;
            return this;
        }

        Builder setPayload(com.renvivel.perfectlib.ph.template.idc.Palette.ExtraData payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Example: skuSetGuid "S" with productGuid "P" throws, while "S" with productGuid unset or
         * INVALID_ID passes. Both checks run before any GUID is replaced by INVALID_ID.
         */
        EffectId build() {
            if(!TextUtils.isEmpty(skuSetGuid) && !TextUtils.isEmpty(productGuid))
                throw new IllegalStateException("Only can setup one of skuSetGuid and skuGuid, " +
                        "both of them are not empty!");

            // Intensities [30, 60] with a single makeup color fail here.
            if(intensities.size() != makeupColors.size())
                throw new IllegalStateException("Size of intensity and color list is not the same!");

            return new EffectId(this);
        }
    }
}
