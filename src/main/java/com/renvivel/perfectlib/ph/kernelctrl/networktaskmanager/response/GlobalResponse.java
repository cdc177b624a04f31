package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response;

import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * The SKU set list: one entry per SKU set the server offers.
 */
public final class GlobalResponse extends GsonBaseResponse {

    /**
     * Stays empty when the JSON has no result key.
     */
    private final List<GlobalResponseItem> result = Collections.emptyList();

    public List<GlobalResponseItem> getItems() {
        return result != null ? result : Collections.<GlobalResponseItem>emptyList();
    }

    public static final class GlobalResponseItem {
        /**
         * The list entry's guid is the SKU set id.
         */
        @SerializedName("guid")
        public final String skuSetId;

        GlobalResponseItem() {
            skuSetId = "";
        }
    }
}
