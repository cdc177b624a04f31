/*
 * Parsed reply of the SKU-GUIDs-by-type request: a message digest and a list of SKU GUID entries
 * with last-modified times. The constructors set "", an empty list and -1, and these stay when the
 * JSON omits those keys.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.Nulls;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class SkuGuidsResponse extends GsonBaseResponse {

    @SerializedName("messagedigest")
    private final String messageDigest;

    private final List<SkuGuidEntry> skus;

    SkuGuidsResponse() {
        messageDigest = "";
        skus = Collections.emptyList();
    }

    public String getMessageDigest() {
        return Nulls.toEmpty(messageDigest);
    }

    public List<SkuGuidEntry> getSkus() {
        return skus;
    }

    public static final class SkuGuidEntry {

        /**
         * Binds the JSON key skuGUID, whose capitalization differs from the field name.
         */
        @SerializedName("skuGUID")
        private final String skuGuid;
        private final long lastModified;

        SkuGuidEntry() {
            skuGuid = "";
            lastModified = -1;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        @Override
        public String toString() {
            return "skuGuid=" + skuGuid;
        }
    }
}
