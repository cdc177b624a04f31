/*
 * Builds the usage-event cells for effects the live settings hold. Most builders pass a fixed
 * BeautyMode to createCell, which reads that mode's SKU, SKU item and pattern guids from
 * LiveSettingCtrl and takes the intensity from the shared intensity helper. The face contour
 * builder reads the same three ids and the colours from a FaceContourPayload.Setting instead, and
 * also passes its apply serial number. The skin smoothing cell starts at the mode's default
 * intensity.
 */
package com.renvivel.perfectlib.ph.widgetpool.panel.livemakeup;

import com.renvivel.perfectlib.makeupcam.camera.FaceContourPayload;
import com.renvivel.perfectlib.makeupcam.camera.LiveSettingCtrl;
import com.renvivel.perfectlib.ph.kernelctrl.dataeditcenter.DataEditCell;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.util.List;

/**
 * The usage-event cells of the effects the live settings hold.
 */
public final class LiveMakeupEditCells {
    private LiveMakeupEditCells() {
    }

    /**
     * The mode's SKU, SKU item and pattern, with the intensity of its first colour (the mode's
     * default without one).
     */
    public static DataEditCell.EffectCell createCell(LiveSettingCtrl ctrl, BeautyMode mode) {
        // The intensity is worked out before the cell exists because the constructor takes it; the
        // ids are added after.
        final DataEditCell.EffectCell cell = new DataEditCell.EffectCell(mode, intensity(ctrl.getMakeupColors(mode), mode));
        // putId returns an object with putId again, so the three ids go in as one chain, each
        // under its fixed key.
        cell.putId("sku_guid", ctrl.getSkuGuid(mode))
                .putId("sku_item_guid", ctrl.getSkuItemGuid(mode))
                .putId("pattern_guid", ctrl.getPatternGuid(mode));
        return cell;
    }

    public static DataEditCell.EffectCell createEyeShadowCell(LiveSettingCtrl ctrl) {
        return createCell(ctrl, BeautyMode.EYE_SHADOW);
    }

    public static DataEditCell.EffectCell createLipLinerCell(LiveSettingCtrl ctrl) {
        return createCell(ctrl, BeautyMode.LIP_LINER);
    }

    public static DataEditCell.EffectCell createHairDyeCell(LiveSettingCtrl ctrl) {
        return createCell(ctrl, BeautyMode.HAIR_DYE);
    }

    public static DataEditCell.EffectCell createFaceArtCell(LiveSettingCtrl ctrl) {
        return createCell(ctrl, BeautyMode.FACE_ART);
    }

    public static DataEditCell.EffectCell createEyewearCell(LiveSettingCtrl ctrl, BeautyMode mode) {
        return createCell(ctrl, mode);
    }

    public static DataEditCell.EffectCell createEarringsCell(LiveSettingCtrl ctrl) {
        return createCell(ctrl, BeautyMode.EARRINGS);
    }

    public static DataEditCell.EffectCell createFaceContourCell(LiveSettingCtrl ctrl, FaceContourPayload.Setting setting) {
        // The palette id fills the sku_item_guid key here, and the setting's own apply serial
        // number goes into the FaceContourCell.
        final DataEditCell.FaceContourCell cell = new DataEditCell.FaceContourCell(intensity(setting.getMakeupColors(), BeautyMode.FACE_CONTOUR), setting.getApplySN());
        cell.putId("sku_guid", setting.getSkuId())
                .putId("sku_item_guid", setting.getPaletteId())
                .putId("pattern_guid", setting.getPatternId());
        return cell;
    }

    /**
     * The smoothing's intensity is set by the caller.
     */
    public static DataEditCell createSkinSmoothCell(LiveSettingCtrl ctrl) {
        return new DataEditCell(BeautyMode.SKIN_SMOOTHER, LiveSettingCtrl.getDefaultIntensity(BeautyMode.SKIN_SMOOTHER));
    }

    /**
     * Only the first colour counts. With colours [40, 70] the result is 40; a null or empty list,
     * or a first intensity of -1, gives the mode's default; an intensity of 0 is kept as 0.
     */
    private static int intensity(List<YMKPrimitiveData.MakeupColor> colors, BeautyMode mode) {
        return colors == null || colors.isEmpty() || colors.get(0).getIntensity() < 0
                ? LiveSettingCtrl.getDefaultIntensity(mode) : colors.get(0).getIntensity();
    }
}
