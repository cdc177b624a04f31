package com.renvivel.perfectlib.ph.template.model;

import com.renvivel.perfectlib.ph.template.RoomTemplate;

import java.util.Collections;
import java.util.List;

/**
 * How a SKU is shown in the room (the product list): groups of SKU entries with their images.
 */
public final class Room {

    /**
     * No room data: no groups.
     */
    public static final Room DEFAULT = new Room();

    public final List<SkuGroup> skus = Collections.emptyList();

    private Room() {
    }

    public static final class SkuGroup {
        public final List<RoomTemplate.SkuItem> sku = Collections.emptyList();

        private SkuGroup() {
        }
    }
}
