/*
 * Builds a request task for the shade finder recommendation info: the provider assembles the
 * request from the common headers, the country and a content version, and a Gson converter reads
 * the answer as ShadeRecommendResult.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.shadefinder.recommend;

import com.renvivel.common.network.HttpRequestProvider;
import com.renvivel.common.network.RequestTask;
import com.renvivel.common.network.ResponseConverter;
import com.renvivel.common.utility.HttpRequest;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.NetworkManager;
import com.renvivel.perfectlib.ymk.kernelctrl.networkmanager.Value;
import com.renvivel.perfectlib.ymk.kernelctrl.networktaskmanager.GsonBaseResponse;
import com.renvivel.perfectlib.ymk.utility.SettingHelper;
import com.renvivel.thirdparty.com.google.gson.reflect.TypeToken;

/**
 * The shade finder recommendation info request.
 */
public final class ShadeRecommendRequestFactory {

    private ShadeRecommendRequestFactory() {
    }

    public static RequestTask.Builder<ShadeRecommendResult> createTask() {
        // The anonymous TypeToken subclass passed with the provider keeps ShadeRecommendResult as
        // the target type for Gson at runtime.
        return new RequestTask.Builder<>(new HttpRequestProvider() {
            @Override
            public HttpRequest get() {
                final HttpRequest request = new HttpRequest(NetworkManager.Uris.getShadeFinderRecommendInfo());
                NetworkManager.appendHeaderInfos(request);
                SettingHelper.setupCountry(request, "country");
                // The content version is the shared constant, not an argument, so every request
                // from this factory sends the same value.
                request.addPara("contentVer", Value.SHADE_FINDER_CONTENT_VER);
                return request;
            }
        }, new ResponseConverter.GsonConverter<>(GsonBaseResponse.GSON, new TypeToken<ShadeRecommendResult>() {}));
    }
}
