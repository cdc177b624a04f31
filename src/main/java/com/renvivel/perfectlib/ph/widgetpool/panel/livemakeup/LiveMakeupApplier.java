package com.renvivel.perfectlib.ph.widgetpool.panel.livemakeup;

import com.renvivel.perfectlib.makeupcam.camera.LiveSettingCtrl;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ymk.model.BeautyMode;
import com.renvivel.perfectlib.ymk.model.ItemSubType;

/**
 * Writes the SKU of an applied effect into the live settings.
 */
public final class LiveMakeupApplier {
    private LiveMakeupApplier() {
    }

    public static void applySku(LiveSettingCtrl ctrl, BeautyMode mode, Sku sku) {
        ctrl.putSkuGuid(mode, sku.getSkuGuid());
    }

    /**
     * For a mode whose SKUs come in sub types (face contour): only a SKU of the sub type, or the
     * default SKU, is the mode's SKU.
     */
    public static void applySkuWithType(LiveSettingCtrl ctrl, BeautyMode mode, Sku sku, ItemSubType subType) {
        if (sku == Sku.DEFAULT || ItemSubType.of(mode, sku.getSubType()) == subType) {
            applySku(ctrl, mode, sku);
        }
    }
}
