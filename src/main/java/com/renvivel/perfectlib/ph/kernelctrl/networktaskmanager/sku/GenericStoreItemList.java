/*
 * Exposes the request provider and the Gson converter for fetching a generic store item list of
 * one type, optionally tied to a message digest.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

/**
 * Get generic store item list.
 */
public final class GenericStoreItemList {

    public static HttpRequestProvider createRequestProvider(final String type, final String messageDigest) {
        return GenericStoreItemListProvider.create(type, messageDigest);
    }

    public static ResponseConverter<GenericStoreItemListResponse> createConverter() {
        // GenericStoreItemListType is the Gson target, so replies parse into
        // GenericStoreItemListResponse.
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new GenericStoreItemListType());
    }
}
