package com.renvivel.perfectlib.ph.template;

import com.renvivel.perfectlib.ph.YMKDatabase;
import com.renvivel.perfectlib.ph.database.ymk.sku.Sku;
import com.renvivel.perfectlib.ph.database.ymk.sku.SkuQuery;

import java.util.List;

/**
 * The room's view of a SKU.
 */
public final class RoomTemplate {

    private RoomTemplate() {
    }

    /**
     * One SKU entry of the room: its image and thumbnail.
     */
    public static final class SkuItem {

        /**
         * A SKU with no room entry: no images of its own.
         */
        public static final SkuItem EMPTY = new SkuItem();

        public final String image;
        public final String thumbnail;

        private SkuItem() {
            image = "";
            thumbnail = "";
        }

        public String getPrimaryImage(final Sku sku) {
            return image;
        }

        public String getSecondaryImage(final Sku sku) {
            return thumbnail;
        }

        /**
         * The thumbnail of the SKU's first item, or "" when it has none stored.
         */
        public String getFallbackImage(final Sku sku) {
            final List<com.renvivel.perfectlib.ph.database.ymk.sku.SkuItem> items =
                    SkuQuery.getSkusByProduct(YMKDatabase.getReadableDatabase(), sku.getSkuGuid());
            return items.isEmpty() ? "" : items.get(0).getThumbnail();
        }
    }
}
