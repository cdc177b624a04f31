/*
 * Builds a request task for the product mapping endpoint: a provider makes the HTTP request with
 * the shared header info, the country and the mapping type, and a Gson converter turns the answer
 * into SdkResult.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.sdk;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * The product mapping request.
 */
public final class SdkRequestFactory {

    private SdkRequestFactory() {
    }

    /**
     * type is the mapping key, the same one the mapping cache is stored under.
     */
    public static RequestTask.Builder<SdkResult> createTask(final String type) {
        return new RequestTask.Builder<>(new HttpRequestProvider() {
            @Override
            public HttpRequest get() {
                // Each call to get builds a new request, in order: the URI, then the common
                // headers, then the country under the key country, then type as captured by
                // createTask.
                final HttpRequest request = new HttpRequest(NetworkManager.Uris.getProductMapping());
                NetworkManager.appendHeaderInfos(request);
                SettingHelper.setupCountry(request, "country");
                request.addPara("type", type);
                return request;
            }
        }, new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new TypeToken<SdkResult>() {}));
    }
}
