/*
 * Pairs the SkuSet list provider's shared instance with a new Gson converter that reads the reply
 * into a GlobalResponse.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.requests;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.response.GlobalResponse;

public final class SkuSetRequests {

    public static HttpRequestProvider createProvider() {
        return SkuSetListProvider.getInstance();
    }

    public static ResponseConverter<GlobalResponse> createConverter() {
        return new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new GlobalResponseToken());
    }
}
