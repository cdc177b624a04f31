package com.renvivel.perfectlib;

/**
 * A pattern a SKU item can be drawn with.
 */
public final class VtoPattern extends VtoObject {

    private final VtoDetail detail;

    VtoPattern(final VtoDetail detail, final String guid, final String name, final String thumbnailUrl) {
        super(guid, name, thumbnailUrl);
        this.detail = detail;
    }

    /**
     * The palettes of the SKU item that go with this pattern.
     */
    public void getPalettes(final Callback<VtoPalette> callback) {
        detail.getPalettes(callback);
    }
}
