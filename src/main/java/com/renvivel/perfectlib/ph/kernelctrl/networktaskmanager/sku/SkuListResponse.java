/*
 * Turns a get-SKUs response body into SkuRecord objects. The constructor reads the array under the
 * SKUS key with the shared Gson instance and a list type token, and getSkus returns the result.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.perfectlib.ph.database.ymk.sku.SkuRecord;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.Key;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;

/**
 * The SKUs asked for by guid: the skus array of the body, each element parsed as SkuRecord.
 */
public final class SkuListResponse {

    private final List<SkuRecord> skus;

    SkuListResponse(String response) {
        final JsonObject body = JsonParser.parseString(response).getAsJsonObject();
        final JsonElement array = body.get(Key.GetSkus.Response.SKUS);
        // A missing or non-array element, or a null parse, leaves an empty list, so getSkus never
        // returns null.
        final List<SkuRecord> parsed = array != null && array.isJsonArray()
                ? GsonBaseResponse.GSON.<List<SkuRecord>>fromJson(array, new SkuItemListType(this).getType())
                : null;
        skus = parsed != null ? parsed : Collections.<SkuRecord>emptyList();
    }

    public List<SkuRecord> getSkus() {
        return skus;
    }
}
