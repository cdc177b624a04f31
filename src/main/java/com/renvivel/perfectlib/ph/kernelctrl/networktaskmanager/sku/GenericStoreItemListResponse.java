/*
 * Holds a parsed generic store item list: a message digest plus store items that carry a GUID, a
 * type and a last-modified time. The constructors set empty defaults, and these stay when the JSON
 * omits a key.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class GenericStoreItemListResponse extends GsonBaseResponse {

    /**
     * Binds the JSON key messagedigest to this camel-case field.
     */
    @SerializedName("messagedigest")
    private final String messageDigest;

    private final List<StoreItem> result;

    GenericStoreItemListResponse() {
        messageDigest = "";
        result = Collections.emptyList();
    }

    public String getMessageDigest() {
        return Nulls.toEmpty(messageDigest);
    }

    public List<StoreItem> getStoreItems() {
        return result;
    }

    public static final class StoreItem {

        private final String guid;
        private final String type;
        private final long lastModified;

        StoreItem() {
            guid = "";
            type = "";
            // Stays -1 when the reply lacks lastModified.
            lastModified = -1;
        }

        public String getGuid() {
            return guid;
        }

        @Override
        public String toString() {
            // Leaves lastModified out of the text and shows only guid and type.
            return "guid=" + guid + ", type=" + type;
        }
    }

}
