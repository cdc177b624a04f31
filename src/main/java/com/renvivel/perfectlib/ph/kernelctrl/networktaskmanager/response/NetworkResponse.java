/*
 * Gson fills this response from the SKU set JSON: result holds one SkuSetResponse per set, each
 * pairing a guid with a NetworkResponseItem, which in turn lists its SKU items and patterns. The
 * iterator and every list getter treat a missing or null list as empty, and the private no-arg
 * constructors give defaults, so callers can walk the tree without checking the lists for null.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response;

import com.renvivel.perfectlib.ph.database.ymk.skuset.SkuSetPatternRecord;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.common.primitives.Floats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The SKU sets asked for by guid. Each result entry wraps one set's payload; iterating yields the
 * entries, getItems the payloads.
 */
public final class NetworkResponse extends GsonBaseResponse implements Iterable<NetworkResponse.SkuSetResponse> {

    /**
     * Gson writes this final field by reflection; the empty list only stays when the JSON has no
     * result key.
     */
    private final List<SkuSetResponse> result = Collections.emptyList();

    /**
     * Builds a new list on each call, in result order; changing it leaves the response untouched.
     */
    public List<NetworkResponseItem> getItems() {
        final List<NetworkResponseItem> items = new ArrayList<>();
        for (SkuSetResponse response : this) {
            items.add(response.payload);
        }
        return items;
    }

    @Override
    public Iterator<SkuSetResponse> iterator() {
        return (result != null ? result : Collections.<SkuSetResponse>emptyList()).iterator();
    }

    public static final class SkuSetResponse {
        public final String guid;
        public final NetworkResponseItem payload;

        SkuSetResponse() {
            guid = "";
            payload = new NetworkResponseItem();
        }
    }

    public static final class NetworkResponseItem {
        public final String skuSetId;
        public final String type;
        public final String vendor;
        public final String customerId;
        public final long lastModified;
        public final String makeupVersion;
        public final String name;
        public final String thumbnail;
        public final String shoppingUrl;
        private final List<SkuItem> skuItems = Collections.emptyList();
        private final List<NetworkResponsePattern> patterns = Collections.emptyList();

        /**
         * Defaults for keys the JSON leaves out: empty strings and a lastModified of 0.
         */
        NetworkResponseItem() {
            skuSetId = "";
            type = "";
            vendor = "";
            customerId = "";
            lastModified = 0L;
            makeupVersion = "";
            name = "";
            thumbnail = "";
            shoppingUrl = "";
        }

        /**
         * The set's makeup version as a number; 0 when it is missing or not a number.
         */
        public float getVersion() {
            // Floats.tryParse returns null for text that is not a number, so "2.0" gives 2.0F
            // while "abc", like a null makeupVersion, gives 0F.
            final Float version = makeupVersion != null ? Floats.tryParse(makeupVersion) : null;
            return version != null ? version : 0F;
        }

        public List<SkuItem> getSkuItems() {
            return skuItems != null ? skuItems : Collections.<SkuItem>emptyList();
        }

        public List<NetworkResponsePattern> getPatterns() {
            return patterns != null ? patterns : Collections.<NetworkResponsePattern>emptyList();
        }
    }

    public static final class SkuItem {
        public final String skuGuid;
        public final String itemGuid;

        SkuItem() {
            skuGuid = "";
            itemGuid = "";
        }
    }

    public static final class NetworkResponsePattern {
        public final String patternGuid;
        public final String thumbnail;
        /**
         * The ombre values stay as the server's text; nothing here parses them.
         */
        public final String ombreRange;
        public final String ombreLineOffset;
        private final List<SkuSetPatternRecord.ColorReference> colorReferences = Collections.emptyList();

        NetworkResponsePattern() {
            patternGuid = "";
            thumbnail = "";
            ombreRange = "";
            ombreLineOffset = "";
        }

        /**
         * Same null guard as the other list getters; the returned list is the field itself, not a
         * copy.
         */
        public List<SkuSetPatternRecord.ColorReference> getColorReferences() {
            return colorReferences != null ? colorReferences : Collections.<SkuSetPatternRecord.ColorReference>emptyList();
        }
    }
}
