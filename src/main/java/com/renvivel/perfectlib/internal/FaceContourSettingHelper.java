/*
 * Reads and rebuilds the face contour payload that LiveSettingCtrl holds for
 * BeautyMode.FACE_CONTOUR. Every getter goes through payload, which yields null when nothing of
 * that type is stored, and then falls back to a neutral value: the default global intensity, the
 * invalid serial number, an empty string or an empty list. The per-sub-type getters use
 * getSetting, which checks the highlight setting before the contour setting.
 * getNewPayloadBuilderIfNeed rebuilds the payload with new colour intensities and never calls
 * setIntensity on the stored colours.
 */
package com.renvivel.perfectlib.internal;

import com.renvivel.perfectlib.makeupcam.camera.FaceContourPayload;
import com.renvivel.perfectlib.makeupcam.camera.LiveSettingCtrl;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads the applied face contour (a highlight and a contour setting) from the live settings.
 */
public final class FaceContourSettingHelper {
    private FaceContourSettingHelper() {
    }

    private static FaceContourPayload payload(LiveSettingCtrl ctrl) {
        // instanceof is false for null as well, so a missing payload and a payload of another
        // class both give null.
        final Object payload = ctrl.getPayload(BeautyMode.FACE_CONTOUR);
        return payload instanceof FaceContourPayload ? (FaceContourPayload) payload : null;
    }

    public static FaceContourPayload.Setting getHighlightSetting(LiveSettingCtrl ctrl) {
        final FaceContourPayload payload = payload(ctrl);
        return payload != null ? payload.getHighlightSetting() : null;
    }

    public static FaceContourPayload.Setting getContourSetting(LiveSettingCtrl ctrl) {
        final FaceContourPayload payload = payload(ctrl);
        return payload != null ? payload.getContourSetting() : null;
    }

    public static int getGlobalIntensity(LiveSettingCtrl ctrl) {
        final FaceContourPayload payload = payload(ctrl);
        return payload != null ? payload.getGlobalIntensity() : FaceContourPayload.DEFAULT_GLOBAL_INTENSITY;
    }

    /**
     * The applied setting of the sub type (the highlight's first), or null.
     */
    private static FaceContourPayload.Setting getSetting(LiveSettingCtrl ctrl, ItemSubType itemSubType) {
        // The highlight is checked first, so when both settings carry the same sub type, the
        // highlight setting is returned.
        final FaceContourPayload.Setting highlight = getHighlightSetting(ctrl);
        if (highlight != null && highlight.getItemSubType() == itemSubType) {
            return highlight;
        }
        final FaceContourPayload.Setting contour = getContourSetting(ctrl);
        return contour != null && contour.getItemSubType() == itemSubType ? contour : null;
    }

    public static int getSerialNumber(LiveSettingCtrl ctrl, ItemSubType itemSubType) {
        final FaceContourPayload.Setting setting = getSetting(ctrl, itemSubType);
        // With no matching setting, the sub type reads as never applied.
        return setting != null ? setting.getApplySN() : FaceContourPayload.Setting.INVALID_SERIAL_NUMBER;
    }

    public static String getSkuId(LiveSettingCtrl ctrl, ItemSubType itemSubType) {
        final FaceContourPayload.Setting setting = getSetting(ctrl, itemSubType);
        return setting != null ? setting.getSkuId() : "";
    }

    public static String getSkuItemId(LiveSettingCtrl ctrl, ItemSubType itemSubType) {
        final FaceContourPayload.Setting setting = getSetting(ctrl, itemSubType);
        return setting != null ? setting.getPaletteId() : "";
    }

    public static String getSubPaletteId(LiveSettingCtrl ctrl, ItemSubType itemSubType) {
        final FaceContourPayload.Setting setting = getSetting(ctrl, itemSubType);
        return setting != null ? setting.getSubPaletteId() : "";
    }

    public static String getPatternId(LiveSettingCtrl ctrl, ItemSubType itemSubType) {
        final FaceContourPayload.Setting setting = getSetting(ctrl, itemSubType);
        return setting != null ? setting.getPatternId() : "";
    }

    public static List<YMKPrimitiveData.MakeupColor> getFaceContourMakeupColors(LiveSettingCtrl ctrl, ItemSubType itemSubType) {
        return getFaceContourMakeupColors(getSetting(ctrl, itemSubType));
    }

    public static List<YMKPrimitiveData.MakeupColor> getFaceContourMakeupColors(FaceContourPayload.Setting setting) {
        return setting != null ? setting.getMakeupColors() : Collections.<YMKPrimitiveData.MakeupColor>emptyList();
    }

    /**
     * A builder of the applied face contour with the new intensities of its sub types (one per
     * colour); null when no applied setting takes any of them.
     */
    public static FaceContourPayload.Builder getNewPayloadBuilderIfNeed(LiveSettingCtrl ctrl, Map<ItemSubType, int[]> intensities) {
        // With no stored payload there is nothing to rebuild.
        final FaceContourPayload payload = payload(ctrl);
        if (payload == null) {
            return null;
        }
        final FaceContourPayload.Setting highlight = withIntensities(payload.getHighlightSetting(), intensities);
        final FaceContourPayload.Setting contour = withIntensities(payload.getContourSetting(), intensities);
        // Compared by identity: withIntensities returns its own argument when the setting is null
        // or the map has no entry for its sub type, so equal references mean that neither setting
        // takes new intensities.
        if (highlight == payload.getHighlightSetting() && contour == payload.getContourSetting()) {
            return null;
        }
        // The global intensity carries over, and a setting that withIntensities left alone is
        // passed on as the same object.
        return new FaceContourPayload.Builder()
                .highlightSetting(highlight)
                .contourSetting(contour)
                .globalIntensity(payload.getGlobalIntensity());
    }

    private static FaceContourPayload.Setting withIntensities(FaceContourPayload.Setting setting, Map<ItemSubType, int[]> intensities) {
        // A null setting, or a sub type missing from the map, leaves the setting as it was.
        final int[] newIntensities = setting != null ? intensities.get(setting.getItemSubType()) : null;
        if (newIntensities == null) {
            return setting;
        }
        final List<YMKPrimitiveData.MakeupColor> colors = new ArrayList<>();
        // Colours pair with the array by index. With three colours and intensities {40, 60},
        // colours 0 and 1 get 40 and 60 and colour 2 keeps its own, while entries past the last
        // colour are ignored.
        for (int i = 0; i < setting.getMakeupColors().size(); ++i) {
            // setIntensity is then called on this new colour, never on the one in the stored
            // setting.
            final YMKPrimitiveData.MakeupColor color = new YMKPrimitiveData.MakeupColor(setting.getMakeupColors().get(i));
            if (i < newIntensities.length) {
                color.setIntensity(newIntensities[i]);
            }
            colors.add(color);
        }
        // The new colours go on a new Setting built from the old one, which the stored payload
        // keeps as it is.
        final FaceContourPayload.Setting updated = new FaceContourPayload.Setting(setting);
        updated.setMakeupColors(colors);
        return updated;
    }
}
