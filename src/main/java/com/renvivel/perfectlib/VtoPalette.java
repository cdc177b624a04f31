package com.renvivel.perfectlib;

import java.util.List;

/**
 * A palette of a SKU item: its colours, each a packed 0xRRGGBB int.
 */
public final class VtoPalette extends VtoObject {

    private final VtoDetail detail;
    private final List<Integer> colors;

    VtoPalette(final VtoDetail detail, final String guid, final String name, final String thumbnailUrl, final List<Integer> colors) {
        super(guid, name, thumbnailUrl);
        this.detail = detail;
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    /**
     * The patterns of the SKU item that this palette can be drawn with.
     */
    public void getPatterns(final Callback<VtoPattern> callback) {
        detail.getPatterns(callback);
    }
}
