/*
 * Pairs the background-by-GUID request provider with a matching Gson converter, so callers get
 * both halves of one request from a single place.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sku;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;

import java.util.Collection;

/**
 * Get background json by background guids.
 */
public final class BackgroundByGuidRequests {

    public static HttpRequestProvider createRequestProvider(final Collection<String> guids) {
        return BackgroundByGuidProvider.create(guids);
    }

    public static ResponseConverter<BackgroundResponse> createConverter() {
        // Parses replies into BackgroundResponse through the shared GsonBaseResponse.GSON
        // instance, with BackgroundType naming the target type.
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new BackgroundType());
    }
}
