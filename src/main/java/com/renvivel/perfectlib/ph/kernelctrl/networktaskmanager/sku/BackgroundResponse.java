/*
 * Data model that Gson fills from a background-by-GUID reply. It holds a list of store items, and
 * each item's payload carries display metadata and a makeup group of background and foreground
 * layers. Every field starts from a default (empty strings, empty lists, false or zero) that stays
 * in place when the JSON omits that key. StoreItem.payload is the one field whose default is null
 * rather than an empty value.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class BackgroundResponse extends GsonBaseResponse {

    private final List<StoreItem> result = Collections.emptyList();

    public List<StoreItem> getItems() {
        // Returns a read-only view, so callers can read the items but cannot add or remove them.
        return Collections.unmodifiableList(result);
    }

    public static final class StoreItem {
        public final String guid;
        public final String type;
        public final Payload payload;
        public final String expiredDate;
        public final long lastModified;

        public StoreItem() {
            guid = "";
            type = "";
            // Unlike the other nested objects, payload defaults to null, so callers must check it
            // before reading data or makeup.
            payload = null;
            expiredDate = "";
            lastModified = 0;
        }
    }

    public final static class Payload {
        public final LayerMetadata data = new LayerMetadata();
        public final LayerGroup makeup = new LayerGroup();
    }

    public final static class LayerMetadata {
        public final String name;
        @SerializedName("desc")
        public final String description;
        public final String thumbnail;

        LayerMetadata() {
            name = "";
            description = "";
            thumbnail = "";
        }
    }

    public final static class LayerGroup {
        public final List<BackgroundLayer> background = Collections.emptyList();
        public final List<BackgroundLayer> foreground = Collections.emptyList();

        LayerGroup() {
        }
    }

    public final static class BackgroundLayer {
        public final boolean enabled;
        public final boolean animated;
        public final int bestDisplayFrame;
        public final String image;
        public final String imageUrl;
        public final String alignMode;

        BackgroundLayer() {
            enabled = false;
            animated = false;
            bestDisplayFrame = 0;
            image = "";
            imageUrl = "";
            alignMode = "";
        }
    }

}
