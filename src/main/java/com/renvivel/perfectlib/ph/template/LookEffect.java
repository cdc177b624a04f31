package com.renvivel.perfectlib.ph.template;

import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;

import java.util.List;

/**
 * One effect of a look template: a makeup type with its SKU item, pattern and colours (their set
 * GUID is the palette's).
 */
public final class LookEffect {

    private final String lookGuid;
    final String type;
    final String skuGuid;
    private final String itemGuid;
    final String patternGuid;
    final List<YMKPrimitiveData.MakeupColor> colors;
    private final String thumbnailPath;

    LookEffect(final String lookGuid, final String type, final String skuGuid, final String itemGuid,
               final String patternGuid, final List<YMKPrimitiveData.MakeupColor> colors,
               final String thumbnailPath) {
        this.lookGuid = lookGuid;
        this.type = type;
        this.skuGuid = skuGuid;
        this.itemGuid = itemGuid;
        this.patternGuid = patternGuid;
        this.colors = colors;
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * The GUID of the look it belongs to.
     */
    public String getGuid() {
        return lookGuid;
    }

    public String getItemGuid() {
        return itemGuid;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
