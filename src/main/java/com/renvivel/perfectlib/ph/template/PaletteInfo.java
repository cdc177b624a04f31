package com.renvivel.perfectlib.ph.template;

import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * A palette of a template with its colours, as {@link ContentVersion#persist} stores it.
 */
public final class PaletteInfo {

    final Palette palette;
    final List<YMKPrimitiveData.MakeupColor> colors = new ArrayList<>();

    public PaletteInfo(final Palette palette) {
        this.palette = palette;
    }

    public String getId() {
        return palette.attr_guid;
    }

    /**
     * Adds a colour, RRGGBB with intensity 0-100.
     */
    public void addColor(final String rrggbb, final int intensity) {
        colors.add(ContentVersion.toMakeupColor(rrggbb, intensity, palette.attr_guid));
    }
}
